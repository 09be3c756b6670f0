/*
 * Opens the detail dialog for one fixed rank entry; it is used for the header's big image and play
 * icon.
 */
package unnamed;

import android.view.View;

import com.ralvera.model.RankData;

final class RankItemClickListener implements View.OnClickListener
{
	final TopListToast owner;
	final RankData rankData;

	RankItemClickListener(TopListToast toplistToast, RankData rankdata)
	{
		owner = toplistToast;
		rankData = rankdata;
	}

	@Override
	public final void onClick(View v)
	{
		owner.showRank(rankData);
	}
}
