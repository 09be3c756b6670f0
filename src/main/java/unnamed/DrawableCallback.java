/*
 * Receives the outcome of an image load together with the tag of the request.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * itemtag is the target given to loadDrawable, passed back unchanged.
 */
public interface DrawableCallback {
    void onDrawableLoaded(Drawable icon, ItemTag itemtag);

    void onLoadFailed(ItemTag itemtag);
}
