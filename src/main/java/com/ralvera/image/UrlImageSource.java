/*
 * Downloads an image URL, caches the raw bytes in a shared ImageCache keyed by the URL, and
 * decodes them into a bitmap. The decode can be subsampled to a maximum size. loadBitmap reads the
 * cache first and downloads only on a miss. isFromCache reports whether the bytes came from the
 * cache.
 */
package com.ralvera.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.AppUtils;

public final class UrlImageSource implements ImageSource {
  /**
   * Public and static, shared by all instances and created lazily from the first Context passed to
   * loadBitmap.
   */
  public static ImageCache cache;
  private String url;
  private BitmapFactory.Options decodeOptions;
  private int maxHeight = 0;
  private int maxWidth = 0;
  private boolean fromCache = false;

  public UrlImageSource(String url) {
    this.url = url;
  }
  
  /**
   * Caps the height at 200 and turns off the width limit with -1, so only the height sets the
   * sample size.
   */
  public UrlImageSource(String url, byte size) {
    this.url = url;
    this.maxHeight = 200;
    this.maxWidth = -1;
  }
  
  /**
   * Any failure is logged and returns null, including a connect taking over 5 seconds or a read
   * taking over 10 seconds.
   */
  private static byte[] download(String urlString) {
    byte[] data = null;
    
    try {
      URL url = new URL(urlString);
      URLConnection conn = url.openConnection();
      conn.setConnectTimeout(5000);
      conn.setReadTimeout(10000);
      InputStream is = (InputStream)conn.getContent();
      data = AppUtils.readAllBytes(is);
    } catch(Exception e) {
      data = null;
      e.printStackTrace();
    }
    
    return data;
  }
  
  @Override
  public final Bitmap loadBitmap(Context c) {
    // Initialize cache if necessary
    if (cache == null) {
      cache = new ImageCache(c);
    }

    // Try to fetch data from cache
    // Otherwise download the url
    byte[] data = null;
    if (url != null) {
      data = cache.get(url);
      if (data != null) {
        fromCache = true;
      } else {
        data = download(url);
        if (data != null) {
          // Failed downloads are not cached, so they are tried again on the next load.
          cache.put(url, data);
        }
      }
    }

    int reqHeight = maxHeight;
    int reqWidth = maxWidth;

    Bitmap bitmap = null;
    if (data != null) {    
      // Initialize for bitmap decoding options
      decodeOptions = new BitmapFactory.Options();
      decodeOptions.inPurgeable = true;
      decodeOptions.inDither = false;
      decodeOptions.inInputShareable = true;
      BitmapFactory.Options options = decodeOptions;

      // Get actual height/width and set scaling factor
      if (reqHeight > 0 || reqWidth > 0) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        
        int scaleH = 1;
        int scaleW = 1;
        
        if (reqHeight > 0) {
          // Integer division: an image shorter than the limit gives 0, which the decoder treats
          // like 1, so it decodes at full size.
          scaleH = options.outHeight / reqHeight;            
        }
        
        if (reqWidth > 0) {
          scaleW = options.outWidth / reqWidth;
        }
        
        // The larger quotient wins; for a 1000x800 image with the 200 height cap, scaleH is 5 and
        // scaleW stays 1, so inSampleSize is 5.
        options.inSampleSize = scaleW > scaleH ? scaleW : scaleH;
        options.inJustDecodeBounds = false;
      }

      // Decode bitmap with inSampleSize set
      bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    return bitmap;
  }

  @Override
  public final String getCacheKey() {
    // This prefixed key is what SmartImageView stores in currentUrl; the cache itself uses the
    // bare URL.
    return "WebImage_" + url;
  }

  @Override
  public final boolean isFromCache() {
    return fromCache;
  }
}
