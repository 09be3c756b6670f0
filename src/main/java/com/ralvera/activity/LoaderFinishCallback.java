/*
 * Completion callback that finishes the GameDetail activity held by the given loader when called.
 */
package com.ralvera.activity;

final class LoaderFinishCallback extends CompletionCallback {
	final GameDetailLoader loader;

	LoaderFinishCallback(GameDetailLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void onComplete() {
		loader.detail.finish();
	}
}
