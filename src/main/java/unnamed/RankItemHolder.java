/*
 * Holds the views of one ranking row so they are looked up once per inflated row. release clears
 * what they show and nulls every field, after which binding through this holder would throw
 * NullPointerException.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

/**
 * Views of one ranking row, or of the user's own rank; also the tag of the avatar's load.
 */
final class RankItemHolder implements ItemTag 
{
	Button rankButton;
	SmartImageView avatar;
	TextView nameText;
	TextView scoreText;
	LinearLayout rankLayout;

	/**
	 * Clears the avatar and texts and drops the references.
	 */
	final void release() 
	{
		// The views are cleared before the fields are nulled, because the clearing helpers need
		// the views.
		AppUtils.clearImage(avatar);
		AppUtils.clearText(nameText);
		AppUtils.clearText(scoreText);
		rankButton = null;
		avatar = null;
		nameText = null;
		scoreText = null;
		rankLayout = null;
	}
}
