/*
 * Delivers an image fetch result to a DrawableCallback on the handler's thread. Message 1 carries
 * the image bytes in obj, which are decoded through ImageLoader.decodeDrawable. Message 2 reports
 * a failure for the same target.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler {
    final DrawableCallback callback;
    final ItemTag target;
    final String key;

    ImageLoadHandler(DrawableCallback callback, ItemTag target, String key) {
        this.callback = callback;
        this.target = target;
        this.key = key;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                if (callback != null) {
                    callback.onLoadFailed(target);
                }
                break;
            }
            case 1: {
                // decodeDrawable returns null when decoding fails, so the callback can receive a
                // null drawable.
                Drawable icon = ImageLoader.decodeDrawable((byte[]) msg.obj);
                if (callback != null) {
                    callback.onDrawableLoaded(icon, target);
                }
                break;
            }
        }
    }
}
