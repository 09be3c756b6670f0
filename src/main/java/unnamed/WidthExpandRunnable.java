/*
 * Mirror of the collapse animation: widens the bar each run by GameBar.multiply(step, 6), capped
 * at screenWidth, and re-posts itself until the width equals screenWidth.
 */
package unnamed;

import android.os.Build;

final class WidthExpandRunnable implements Runnable
{
    final GameBar bar;
    int step;

    WidthExpandRunnable(GameBar bar) {
        this.bar = bar;
        this.step = 0;
    }

    public final void run() {
        ++this.step;
        this.bar.layoutParams.width += GameBar.multiply(this.step, 6);
        if(this.bar.layoutParams.width > this.bar.screenWidth) {
            this.bar.layoutParams.width = this.bar.screenWidth;
        }

        try {
            // The layout reaches the window only on SDK level 13 or lower; errors here are
            // ignored.
            if(Integer.parseInt(Build.VERSION.SDK) <= 13) {
                this.bar.windowManager.updateViewLayout(this.bar, this.bar.layoutParams);
            }
        } catch (Exception exception) {
            ;
        }

        if(this.bar.layoutParams.width != this.bar.screenWidth) {
            this.bar.postDelayed(this, GameBar.computeInterval(this.step));
        }
    }
}
