package com.ralvera.activity;

import android.content.DialogInterface;

/**
 * Leaves the recommendation screen.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
	final GameRecommand activity;

	DialogOkListener(GameRecommand activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
