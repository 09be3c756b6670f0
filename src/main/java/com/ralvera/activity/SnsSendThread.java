/*
 * Sends a keyword task's request through ApiClient on its own thread, using the task's context,
 * endpoint, params and handler. It then clears ShareManager's handler, media data and game.
 */
package com.ralvera.activity;

import com.ralvera.net.ApiClient;

import unnamed.ShareManager;

final class SnsSendThread extends Thread {
	final SnsKeywordTask task;

	SnsSendThread(SnsKeywordTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		ApiClient.send(task.context, task.request.endpoint, task.request.params, task.request.handler);
		ShareManager.getInstance().requestHandler = null;
		ShareManager.getInstance().mediaData = null;
		ShareManager.getInstance().game = null;
	}
}
