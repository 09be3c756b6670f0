package com.ralvera.activity;

import android.content.DialogInterface;

/**
 * Stays on the recommendation screen.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
	final GameRecommand activity;

	DialogCancelListener(GameRecommand activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
