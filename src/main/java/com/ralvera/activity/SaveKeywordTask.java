/*
 * Post task that uploads a screenshot titled with the typed keyword. It then clears ShareManager's
 * request handler, media data and game, and signals completion.
 */
package com.ralvera.activity;

import android.content.Context;

import unnamed.ShareManager;

final class SaveKeywordTask extends PostTask {
	final UploadViews views;
	final Context context;
	final CompletionCallback callback;

	SaveKeywordTask(UploadViews views, Context context, CompletionCallback callback) {
		this.views = views;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		// The title is read once here, so the upload uses the input's text as it is when execute
		// runs.
		String title = views.keywordInput.getText().toString();
		UploadActivity.uploadScreenshot(context, title);
		ShareManager.getInstance().requestHandler = null;
		ShareManager.getInstance().mediaData = null;
		ShareManager.getInstance().game = null;
		callback.onComplete();
	}
}
