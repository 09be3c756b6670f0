/*
 * Runs the game validity check off the UI thread, then in onPostExecute switches the button to its
 * play state when valid and to its search state otherwise.
 */
package com.ralvera.view;

import android.os.AsyncTask;

final class ActionTask extends AsyncTask<Object, Object, Object> {
	
	ActionTask(GameActionButton button) {
		this.button = button;
	}

	final GameActionButton button;

	@Override
	protected final Object doInBackground(Object[] args) {
		return button.game.isValid();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if ((Boolean) result) {
			button.showPlayState();
		} else {
			button.showSearchState();
		}
	}

}
