package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.ralvera.view.ClickableToast;

/**
 * With an owner, BACK or HOME closes it. isEnable is set false,
 * so both keys pass through.
 */
final class BackKeyListener implements View.OnKeyListener {
    final boolean isEnable;
    final ClickableToast owner;

    BackKeyListener() {
        this(null);
    }

    BackKeyListener(ClickableToast owner) {
        isEnable = false;
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && owner != null) {
            owner.dismiss();
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && this.isEnable) {
            return true;
        }
        return false;
    }
}
