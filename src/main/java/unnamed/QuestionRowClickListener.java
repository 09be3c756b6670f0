/*
 * Starts QaActivity for one question. It passes a two-element Parcelable list under "infos" with
 * the adapter's game first and the question second, so the receiver can read them by position.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.ralvera.activity.QaActivity;
import com.ralvera.model.QuestionAnswering;

import java.util.ArrayList;

/**
 * Opens the question of a row of the detail screen's question list.
 */
final class QuestionRowClickListener implements View.OnClickListener 
{
	final QuestionListAdapter adapter;
	final QuestionAnswering question;

	QuestionRowClickListener(QuestionListAdapter adapter, QuestionAnswering question) 
	{
		this.adapter = adapter;
		this.question = question;
	}

	@Override
	public void onClick(View view) 
	{
		ArrayList<Parcelable> infos = new ArrayList<Parcelable>();
		// The game is read when the row is tapped, not when it is bound, so a setGame after
		// binding is what gets sent; a null game is still added as element 0.
		infos.add(adapter.game);
		infos.add(question);
		Intent intent = new Intent(adapter.context, QaActivity.class);
		intent.putParcelableArrayListExtra("infos", infos);
		// The game link of a question opened from its game's page goes back to that page.
		intent.putExtra("frompage", 2);
		adapter.context.startActivity(intent);
	}
}
