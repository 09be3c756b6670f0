/*
 * A click listener whose onClick does nothing; GameBar uses it as the cancel action of its network
 * recovery dialog.
 */
package unnamed;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    final GameBar gameBar;

    EmptyClickListener(GameBar toolbar) {
        gameBar = toolbar;
    }

    @Override
    public final void onClick(View view) {}
}
