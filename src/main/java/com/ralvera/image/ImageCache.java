/*
 * Sets up a binary cache for image bytes with a memory cache, long expiry and a disk cache named
 * web_image_cache.
 */
package com.ralvera.image;

import android.content.Context;

import unnamed.BinaryCache;

public final class ImageCache extends BinaryCache {
  public ImageCache(Context c) {
    super(c);
    enableMemoryCache();
    useLongExpiry();
    enableDiskCache("web_image_cache");
  }
}
