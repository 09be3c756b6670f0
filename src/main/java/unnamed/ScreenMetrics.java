package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class ScreenMetrics {

    public static float screenDensity = 0;
    public static int screenHeight = 0;
    public static int screenWidth = 0;


    /**
     * Loads the metrics only while one of the cached values is still zero, so the first activity's
     * display is kept for the process.
     */
    public static void loadScreenMetrics(Activity activity) {
        if (screenDensity == 0 || screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenDensity = metrics.density;
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }
    }
}
