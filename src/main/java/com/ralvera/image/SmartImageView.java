/*
 * An ImageView that loads its picture asynchronously from a URL, an app icon name or an existing
 * bitmap. Every display call builds an ImageSource and goes through loadImage. loadImage cancels
 * the previous task and runs a new ImageLoadTask on a shared three-thread pool. A ViewImageHandler
 * then applies the result back on the calling thread. currentUrl holds the cache key of the last
 * applied bitmap.
 */
package com.ralvera.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvera.model.BitmapCallback;
import com.ralvera.model.WebImageBaseData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ItemTag;

public class SmartImageView extends ImageView {
  String currentUrl;
  private ImageLoadTask loadTask;

  boolean imageShown = false;
  /**
   * Static, so every view shares these three threads, and further loads wait in the pool's queue.
   */
  private static ExecutorService executor = Executors.newFixedThreadPool(3);

  public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SmartImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SmartImageView(Context context) {
    super(context);
  }

  private void loadImage(ImageSource imageSource, Integer placeholderResId, Integer defaultImageResId, WebImageBaseData data, ItemTag tag, BitmapCallback bitmapCallback) {    
    // Only displayUrlWithPlaceholder passes a default, so the other display calls leave the
    // current picture in place while the new one loads.
    if (defaultImageResId != null) {
      // Do not reset image resource when new image is same as current image
      if (!(currentUrl != null && imageSource != null && imageSource.getCacheKey().equals(currentUrl))) {
        setImageResource(defaultImageResId);
      }
    }

    // Cancel current async image loading task if any
    if (loadTask != null) {
      // Cancelling only stops the old task from posting its result; its load still runs on the
      // pool.
      loadTask.cancel();
      loadTask = null;
    }

    // Asynchronously load image
    loadTask = new ImageLoadTask(getContext(), imageSource);
    // The handler is created here on the calling thread, so results are delivered through that
    // thread's Looper.
    loadTask.setHandler(new ViewImageHandler(this, placeholderResId, data, tag, bitmapCallback, imageSource));
    executor.execute(loadTask);
  }
  
  // Set image source 
  public final void displayImage(ImageSource imageSource) {
    loadImage(imageSource, null, null, null, null, null);
  }

  public final void displayData(WebImageBaseData data, ItemTag tag, BitmapCallback bitmapCallback) {
    if (data != null && data.getUrl() != null) {
      loadImage(new UrlImageSource(data.getUrl()), null, null, data, tag, bitmapCallback);
    }
  }

  // Set image url only
  public final void displayUrl(String urlString) {
    if (urlString != null) {
      loadImage(new UrlImageSource(urlString), null, null, null, null, null); 
    }
  }
  
  // Set image url with placeholder when image has not been loaded.
  public final void displayUrlWithPlaceholder(String urlString, Integer placeholderResId) {
    // The placeholder serves both as the default shown before loading and as the fallback when no
    // bitmap results, including for a null URL, which loads nothing.
    loadImage(new UrlImageSource(urlString), placeholderResId, placeholderResId, null, null, null);    
  }

  // Set image resource only
  public final void displayResource(String resourceName) {
    if (resourceName != null) {
      loadImage(new DrawableImageSource(resourceName), null, null, null, null, null); 
    }
  }
}
