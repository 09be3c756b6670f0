/*
 * ActionToken implementation that only keeps a reference to its game detail screen.
 */
package com.ralvera.activity;

import com.ralvera.view.ActionToken;

final class GameDetailViewListener implements ActionToken {
	final GameDetail activity;

	GameDetailViewListener(GameDetail activity) {
		this.activity = activity;
	}
}
