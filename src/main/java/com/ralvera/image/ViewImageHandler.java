/*
 * Applies a finished load to a SmartImageView. A missing bitmap falls back to the placeholder.
 * Otherwise the bitmap goes either to a BitmapCallback, with the data's recorded size adjusted, or
 * straight onto the view. After a successful load the view's current key is updated.
 */
package com.ralvera.image;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

import com.ralvera.model.BitmapCallback;
import com.ralvera.model.WebImageBaseData;

import unnamed.ItemTag;

final class ViewImageHandler extends ImageLoadHandler {
  final SmartImageView view;
  final Integer placeholderResId;
  final WebImageBaseData data;
  final ItemTag tag;
  final BitmapCallback listener;
  final ImageSource imageSource;
  final boolean animate;

  ViewImageHandler(SmartImageView view, Integer placeholderResId, WebImageBaseData data, ItemTag tag, BitmapCallback listener, ImageSource imageSource) {
    this.view = view;
    this.placeholderResId = placeholderResId;
    this.data = data;
    this.tag = tag;
    this.listener = listener;
    this.imageSource = imageSource;
    this.animate = false;
  }

  @Override
  public final void onImageLoaded(Bitmap bitmap, boolean fromCache) {
    if (bitmap == null) {
      // With no placeholder the view keeps its current picture, and currentUrl is left unchanged.
      if (placeholderResId != null) view.setImageResource(placeholderResId);
    } else {
      // When data, tag and listener are all set, the bitmap goes to the listener and is not
      // set on the view.
      if (data != null && tag != null && listener != null) {
        // Update the resized image's width, height
        int bmw = bitmap.getWidth();
        int bmh = bitmap.getHeight();
        int outw = tag.getMaxWidth();
        if (outw > 0 && bmw > outw) {
          // The ratio is kept in thousandths to stay in integer math; for a 1200x800 bitmap and a
          // max width of 300, rat is 250 and the stored height becomes 200.
          int rat = outw * 1000 / bmw;
          data.setWidth(outw);
          data.setHeight(bmh * rat / 1000);
        }
        // The listener gets the bitmap at its decoded size; only the size recorded in data is
        // reduced.
        listener.onBitmapLoaded(bitmap, tag);
      } else {
        view.setImageBitmap(bitmap);
      }
      // For a BitmapImageSource this sets currentUrl to null, because its cache key is null.
      view.currentUrl = imageSource.getCacheKey();
    }
    
    if (animate) {
      if (!view.imageShown && !fromCache) {
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
        fadeIn.setDuration(500);
        view.startAnimation(fadeIn);
        view.imageShown = true;
      }
    }
  }
}
