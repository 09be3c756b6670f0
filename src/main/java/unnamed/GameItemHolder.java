/*
 * View holder for a game list row with up to five text views. It reports view type 100, and
 * clearTexts blanks whichever views are set, so a recycled row shows no stale text.
 */
package unnamed;

import android.widget.TextView;

public final class GameItemHolder implements ItemTag {

    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    TextView extraText;
    TextView footerText;

    public final int getViewType() {
        return 100;
    }

    public final void clearTexts() {
        // Any of the views may be unset, so each one is checked before it is cleared.
        if (titleText != null) {
            titleText.setText(null);
        }
        if (subtitleText != null) {
            subtitleText.setText(null);
        }
        if (detailText != null) {
            detailText.setText(null);
        }
        if (extraText != null) {
            extraText.setText(null);
        }
        if (footerText != null) {
            footerText.setText(null);
        }
    }
}
