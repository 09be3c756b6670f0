/*
 * Click handler that clears the shared share manager's request handler, media data and game, then
 * fires the completion callback.
 */
package com.ralvera.activity;

import android.view.View;

import unnamed.ShareManager;

final class ClearInputClickListener implements View.OnClickListener {
	final CompletionCallback callback;

	ClearInputClickListener(CompletionCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		ShareManager manager = ShareManager.getInstance();
		manager.requestHandler = null;
		manager.mediaData = null;
		manager.game = null;
		// The state is cleared first, so the callback already sees an empty share state.
		this.callback.onComplete();
	}
}
