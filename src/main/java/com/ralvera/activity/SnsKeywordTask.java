/*
 * Post task that sends the typed keyword through a ShareRequest. The keyword goes into the request
 * params and the score is collected into the request. The upload state is then reset, the request
 * is sent on a background SnsSendThread, and completion is signalled.
 */
package com.ralvera.activity;

import android.content.Context;

import com.ralvera.net.ShareRequest;

import unnamed.ShareManager;

final class SnsKeywordTask extends PostTask {
	final UploadViews views;
	final ShareRequest request;
	final Context context;
	final CompletionCallback callback;

	SnsKeywordTask(UploadViews views, ShareRequest request, Context context, CompletionCallback callback) {
		this.views = views;
		this.request = request;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		String keyword = views.keywordInput.getText().toString();
		final ShareManager shareManager = ShareManager.getInstance();
		// The keyword is also stored as the ShareManager title, but only when at least one share
		// target is selected.
		if (shareManager.isReady || shareManager.isVisible || shareManager.isLoading || shareManager.isPending)
			ShareManager.getInstance().title = keyword;
		request.params.put("sns-keyword", keyword);
		// If collectScore returns false, nothing is sent, the state is not reset and completion is
		// not signalled.
		if (UploadActivity.collectScore(views, request)) {
			UploadActivity.resetUploadState(views);
			new SnsSendThread(this).start();
			callback.onComplete();
		}
	}
}
