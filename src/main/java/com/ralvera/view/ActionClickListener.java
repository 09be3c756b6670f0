/*
 * Passes a click on a game action button to that button's game, calling download with the button's
 * context.
 */
package com.ralvera.view;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

	ActionClickListener(GameActionButton button) {
		this.button = button;
	}

	private final GameActionButton button;

	@Override
	public final void onClick(View v) {
		button.game.download(button.getContext());
	}

}
