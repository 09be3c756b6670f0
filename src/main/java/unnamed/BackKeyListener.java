package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Keys 4 and 3 are BACK and HOME. isEnable is set false, so both keys pass through.
 */
final class BackKeyListener implements View.OnKeyListener {
    final boolean isEnable;

    BackKeyListener() {
        isEnable = false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == 4 || keyCode == 3) && this.isEnable) {
            return true;
        }
        return false;
    }
}
