/*
 * Shows the score_submit_dialog layout with OK and cancel buttons, and both buttons route to this
 * onClick.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ralvera.R;
import com.ralvera.view.ClickableToast;

/**
 * Tells how a score is sent in: with a screenshot or a recording of it, shared with the score
 * from the game bar's tools panel, which its OK button opens.
 */
final class ScoreSubmitDialog extends ClickableToast implements View.OnClickListener 
{
	ScoreSubmitDialog(Context context) 
	{
		super(context);
		setLayout(R.layout.score_submit_dialog);
		findViewById(R.id.btn_score_ok).setOnClickListener(this);
		findViewById(R.id.btn_score_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) 
	{
		// Either button dismisses first. Only OK, and only while a GameBar session exists, then
		// reopens the game dialog; with no session, OK just closes.
		dismiss();
		GameBar bar = ShareManager.getInstance().session;
		if (bar != null && view.getId() == R.id.btn_score_ok) 
		{
			GameBar.showGameDialog(bar);
		}
	}
}
