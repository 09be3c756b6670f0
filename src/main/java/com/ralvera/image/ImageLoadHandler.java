/*
 * Takes a LoadResult out of each incoming message and passes its fields to onImageLoaded, which
 * does nothing unless a subclass overrides it.
 */
package com.ralvera.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class ImageLoadHandler extends Handler {
  public void onImageLoaded(Bitmap bitmap, boolean fromCache) {
  }

  @Override
  public void handleMessage(Message message) {
    LoadResult result = (LoadResult)message.obj;
    onImageLoaded(result.bitmap, result.fromCache);
  }
}
