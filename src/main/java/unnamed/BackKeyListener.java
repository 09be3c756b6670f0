package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.ralvera.view.ClickableToast;

/**
 * Keys 4 and 3 are BACK and HOME. With an owner, either key closes it. isEnable is set false,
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
        if ((keyCode == 4 || keyCode == 3) && owner != null) {
            owner.dismiss();
        }
        if ((keyCode == 4 || keyCode == 3) && this.isEnable) {
            return true;
        }
        return false;
    }
}
