/*
 * Animates the bar down to its compact width, one step per run, re-posting itself after
 * GameBar.computeInterval(step) until it reaches the width of its shown fields plus fixed padding,
 * and then sets state to MIN.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.ralvera.R;

final class WidthCollapseRunnable implements Runnable
{
    final GameBar bar;
    int step;

    WidthCollapseRunnable(GameBar bar) {
        this.bar = bar;
        this.step = 0;
    }

    public final void run() {
        this.bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_bg);
        this.bar.views.nameView.setVisibility(View.GONE);
        ++this.step;
        this.bar.layoutParams.width += GameBar.multiply(this.step, -6);
        // Floor for the collapse, e.g. label 60 + 42 + indicator 20 + size 50 + 40 = 212 px; the
        // clamp below makes the width hit this value exactly, so the loop can end.
        int minWidth = this.bar.views.labelView.getWidth() + 42 + this.bar.views.extraView.getWidth() + this.bar.views.sizeView.getWidth() + 40;
        if(this.bar.layoutParams.width < minWidth) {
            this.bar.layoutParams.width = minWidth;
        }

        try {
            // The window layout is pushed only on SDK level 13 or lower; parse and update errors
            // are ignored.
            if(Integer.parseInt(Build.VERSION.SDK) <= 13) {
                this.bar.windowManager.updateViewLayout(this.bar, this.bar.layoutParams);
            }
        } catch (Exception exception) {
            ;
        }

        if(this.bar.layoutParams.width == minWidth) {
            // -2 is WRAP_CONTENT, so the compact bar then sizes itself to its shown fields.
            this.bar.layoutParams.width = -2;
            this.bar.views.labelView.setVisibility(View.VISIBLE);
            this.bar.views.sizeView.setVisibility(View.VISIBLE);
            this.bar.views.extraView.setVisibility(View.VISIBLE);
            this.bar.state = BarState.MIN;
        } else {
            this.bar.postDelayed(this, GameBar.computeInterval(this.step));
        }
    }
}
