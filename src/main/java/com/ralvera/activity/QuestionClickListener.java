/*
 * Click listener built for one question and its game on the main screen's answers tab.
 */
package com.ralvera.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.ralvera.model.Game;
import com.ralvera.model.QuestionAnswering;

import java.util.ArrayList;

/**
 * Opens a question of the answers tab: its page when the server gave one, else the question
 * screen.
 */
final class QuestionClickListener implements View.OnClickListener {
	final MainActivity activity;
	final QuestionAnswering answering;
	final Game game;

	QuestionClickListener(MainActivity activity, QuestionAnswering answering, Game game) {
		this.activity = activity;
		this.answering = answering;
		this.game = game;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		// A null or empty summary falls through to the question screen; otherwise the summary
		// becomes WebActivity's path.
		if (answering.summary != null && answering.summary.length() > 0) {
			intent = new Intent(activity, WebActivity.class);
			intent.putExtra("path", answering.summary);
		} else {
			// The list holds the game first, then the question, both as Parcelables under infos.
			ArrayList<Parcelable> infos = new ArrayList<Parcelable>();
			infos.add(game);
			infos.add(answering);
			intent = new Intent(activity, QaActivity.class);
			intent.putParcelableArrayListExtra("infos", infos);
		}
		activity.startActivity(intent);
	}
}
