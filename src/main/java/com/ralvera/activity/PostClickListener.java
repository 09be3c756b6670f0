/*
 * Click listener that opens a PostDialog for the game of its GameDetail.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import unnamed.PostDialog;

/**
 * Opens the dialog for a new question about the detail screen's game.
 */
final class PostClickListener implements View.OnClickListener {
	final GameDetail detail;
	final Context context;

	PostClickListener(GameDetail detail, Context context) {
		this.detail = detail;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// Passes the game's package and the detail screen's handler to the dialog.
		new PostDialog(context, 0L, detail.game.getPackageName(), detail.handler).show();
	}
}
