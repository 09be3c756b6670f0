/*
 * Holds the views of one game tile, so an adapter can keep them with a recycled view and skip
 * looking them up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

/**
 * Views of one game tile in a grid page.
 */
final class GridItemHolder 
{
	ImageView iconView;
	TextView titleView;
	SmartImageView smartIcon;
	ImageView recommendIcon;
	LinearLayout bgLayout;
	RelativeLayout relativeLayout;
}
