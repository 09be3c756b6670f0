/*
 * Sends a click on the attached view to the game action button's onDownloadClick handler.
 */
package com.ralvera.view;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {

	ButtonClickListener(GameActionButton button) {
		this.button = button;
	}

	private final GameActionButton button;

	@Override
	public final void onClick(View v) {
		button.onDownloadClick();
	}

}
