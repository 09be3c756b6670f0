/*
 * Wraps a bitmap that is already decoded: loading returns it unchanged, it has no cache key, and
 * it never reports a cache hit.
 */
package com.ralvera.image;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapImageSource implements ImageSource {
  private Bitmap bitmap;

  public BitmapImageSource(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  public final Bitmap loadBitmap(Context c) {
    return bitmap;
  }

  @Override
  public final String getCacheKey() {
    return null;
  }

  @Override
  public final boolean isFromCache() {
    return false;
  }
}
