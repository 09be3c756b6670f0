/*
 * Carries a loaded bitmap and its cache flag from ImageLoadTask to the handler as the message
 * object.
 */
package com.ralvera.image;

import android.graphics.Bitmap;

public final class LoadResult {
  public Bitmap bitmap;
  public boolean fromCache;
}
