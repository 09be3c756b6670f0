/*
 * Click handler on the Q&A screen's game area. At position 2 it just closes the screen; otherwise,
 * if a package name is known, it opens the game detail screen for that package.
 */
package com.ralvera.activity;

import android.content.Intent;
import android.view.View;

import com.ralvera.model.Game;

final class QaGameClickListener implements View.OnClickListener {
	final QaActivity activity;

	QaGameClickListener(QaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (this.activity.position == 2) {
			this.activity.finish();
		} else if (this.activity.packageName != null) {
			Intent intent = new Intent(this.activity, GameDetail.class);
			// Game is Parcelable, so it travels as the "game" extra; only the package name is
			// filled in here.
			Game game = new Game(this.activity.packageName);
			intent.putExtra("game", game);
			intent.putExtra("from", 10);
			this.activity.startActivity(intent);
		}
	}
}
