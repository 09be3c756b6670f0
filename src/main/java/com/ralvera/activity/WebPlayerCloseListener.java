/*
 * Finishes the WebPlayer activity when the view it is attached to is clicked.
 */
package com.ralvera.activity;

import android.view.View;

final class WebPlayerCloseListener implements View.OnClickListener {
	final WebPlayer player;

	WebPlayerCloseListener(WebPlayer player) {
		this.player = player;
	}

	@Override
	public final void onClick(View view) {
		player.finish();
	}
}
