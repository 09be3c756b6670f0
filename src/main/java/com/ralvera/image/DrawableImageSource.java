/*
 * Turns a named application icon into a bitmap. The icon comes from the app info cache and is
 * encoded to PNG bytes. Those bytes are stored in a shared ImageCache keyed by the name and
 * decoded into a bitmap. loadBitmap checks the cache first and looks up the icon only on a miss,
 * and isFromCache reports which path that load took.
 */
package com.ralvera.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.ralvera.Application;

import java.io.ByteArrayOutputStream;

public final class DrawableImageSource implements ImageSource {
  /**
   * Shared by all instances and created lazily from the first Context passed to loadBitmap.
   */
  private static ImageCache cache;
  private String resourceName;
  private static BitmapFactory.Options decodeOptions;
  /**
   * Both limits stay 0 in this class, so loadBitmap skips the bounds pass and decodes at full
   * size.
   */
  private int maxHeight = 0;
  private int maxWidth = 0;
  private boolean fromCache = false;

  public DrawableImageSource(String resourceName) {
    this.resourceName = resourceName;
  }
  
  /**
   * Returns null when the icon lookup throws NameNotFoundException, and loadBitmap then yields no
   * bitmap.
   */
  private static byte[] drawableToPng(String resourceName) {
    byte[] output = null;

    try {
      BitmapDrawable d = (BitmapDrawable)Application.getAppInfoCache().getAppIcon(resourceName);
      
      final Bitmap image = d.getBitmap();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      
      image.compress(Bitmap.CompressFormat.PNG, 100, baos);
      output = baos.toByteArray();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return output;
  }
  
  @Override
  public final Bitmap loadBitmap(Context c) {
    // Initialize cache if necessary
    if (cache == null) {
      cache = new ImageCache(c);
    }

    // Try to fetch data from cache
    // Otherwise try to convert it from resource to bitmap
    byte[] data = null;
    if (resourceName != null) {
      // The cache is keyed by the bare resource name, not by the prefixed string from getCacheKey.
      data = cache.get(resourceName);
      if (data != null) {
        fromCache = true;
      } else {
        data = drawableToPng(resourceName);
        if (data != null) {
          // Only successful conversions are stored, so a failed lookup is tried again on the next
          // load.
          cache.put(resourceName, data);
        }
      }
    }

    int reqHeight = maxHeight;
    int reqWidth = maxWidth;

    Bitmap bitmap = null;
    if (data != null) {    
      // Initialize options for bitmap decoding
      decodeOptions = new BitmapFactory.Options();
      decodeOptions.inPurgeable = true;
      decodeOptions.inDither = false;
      decodeOptions.inInputShareable = true;
      BitmapFactory.Options options = decodeOptions;

      // Get actual height/width and set scaling factor
      if (reqHeight > 0 || reqWidth > 0) {
        // This first decode only fills outHeight and outWidth; clearing the flag afterwards makes
        // the second decode build the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        
        int scaleH = 1;
        int scaleW = 1;
        
        if (reqHeight > 0) {
          scaleH = options.outHeight / reqHeight;            
        }
        
        if (reqWidth > 0) {
          scaleW = options.outWidth / reqWidth;
        }
        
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
    // SmartImageView compares this key with its currentUrl to decide whether to show the default
    // image before loading.
    return "WebImage_" + resourceName;
  }

  @Override
  public final boolean isFromCache() {
    return fromCache;
  }
}
