/*
 * Contract for a bitmap producer that also names itself by a cache key and reports whether its
 * last load was served from the cache.
 */
package com.ralvera.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageSource {
  public Bitmap loadBitmap(Context c);
  public String getCacheKey();
  public boolean isFromCache();
}
