/*
 * Caches the display density and pixel size in static fields, then sizes grid tile views from the
 * cached height. loadScreenMetrics must run before setLayout for the height check to see real
 * values.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class ScreenMetrics {

    public static float screenDensity = 0;
    public static int screenHeight = 0;
    public static int screenWidth = 0;


    public static void loadScreenMetrics(Activity activity) {
        // Fills the fields only while any of them is zero, so the first Activity's metrics stay
        // for the rest of the process, including after rotation.
        if (screenDensity == 0 || screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenDensity = metrics.density;
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }
    }

    /**
     * Sizes a grid tile to the icon size of the screen: 51 dp up to 480 px tall, 56 dp above.
     */
    public static void setLayout(LinearLayout background, ImageView icon, RelativeLayout box) {
        // If metrics were never loaded, the height is 0 and the 51 dp branch applies. An 800 px
        // display gets 56 dp. The box's height is not changed.
        int size = AppUtils.dpToPx(screenHeight <= 480 ? 51 : 56);
        icon.getLayoutParams().width = size;
        icon.getLayoutParams().height = size;
        background.getLayoutParams().width = size;
        background.getLayoutParams().height = size;
        box.getLayoutParams().width = size;
    }
}
