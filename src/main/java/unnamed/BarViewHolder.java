/*
 * Holds the child views of one GameBar, filled elsewhere and read by the handler and width
 * animations; the byte argument of the second constructor is ignored.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BarViewHolder
{
    RelativeLayout root;
    LinearLayout contentLayout;
    ImageView iconView;
    TextView nameView;
    TextView labelView;
    TextView sizeView;
    ImageView arrowView;
    TextView extraView;
    final GameBar bar;

    BarViewHolder(GameBar bar) {
        this.bar = bar;
    }

    BarViewHolder(GameBar bar, byte marker) {
        this(bar);
    }
}
