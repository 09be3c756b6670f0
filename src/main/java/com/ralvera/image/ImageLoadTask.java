/*
 * Runs one image load on a worker thread. It asks its source for a bitmap and records whether the
 * bytes came from the cache. It then posts a LoadResult to the handler, but only if setHandler was
 * called before run and cancel was not.
 */
package com.ralvera.image;

import android.content.Context;

public final class ImageLoadTask implements Runnable {
  private ImageSource source;
  /**
   * Volatile, so a cancel issued from the view's thread is seen by the worker when it checks the
   * flag after loading.
   */
  private volatile boolean cancelled = false;
  private ImageLoadHandler handler;
  private Context context;

  public ImageLoadTask(Context context, ImageSource source) {
    this.source = source;
    this.context = context;
  }

  public final void cancel() {
    cancelled = true;
  }

  public final void setHandler(ImageLoadHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    if (source != null) {
      LoadResult result = new LoadResult();
      result.bitmap = source.loadBitmap(context);
      result.fromCache = source.isFromCache();

      // Posted only if a handler is set and cancel did not come before the load finished.
      if (handler != null && !cancelled) handler.sendMessage(handler.obtainMessage(0, result));
      // Dropping the context after the load keeps a finished task from holding on to it.
      context = null;
    }
  }    
}
