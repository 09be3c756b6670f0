/*
 * Closes the top-list toast, then opens a score submission dialog on the toast's context.
 */
package unnamed;

import android.view.View;

import com.ralvera.model.RankData;

final class SubmitClickListener implements View.OnClickListener
{
	final TopListToast owner;
	final RankData rankData;

	SubmitClickListener(TopListToast toplistToast, RankData rankDt)
	{
		owner = toplistToast;
		rankData = rankDt;
	}

	@Override
	public final void onClick(View v)
	{
		owner.dismiss();
		(new ScoreSubmitDialog(owner.context)).show();
	}
}
