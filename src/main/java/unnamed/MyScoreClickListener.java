/*
 * Opens the detail dialog for the user's own rank entry when the my-score row is tapped.
 */
package unnamed;

import android.view.View;

final class MyScoreClickListener implements View.OnClickListener
{
	final TopListToast owner;

	MyScoreClickListener(TopListToast toplistToast)
	{
		owner = toplistToast;
	}

	@Override
	public final void onClick(View v)
	{
		owner.showRank(owner.myRank);
	}
}
