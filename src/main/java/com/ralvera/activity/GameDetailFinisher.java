/*
 * Completion callback that finishes the given GameDetail activity when onComplete is called.
 */
package com.ralvera.activity;

final class GameDetailFinisher extends CompletionCallback {
	final GameDetail activity;

	GameDetailFinisher(GameDetail activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		activity.finish();
	}
}
