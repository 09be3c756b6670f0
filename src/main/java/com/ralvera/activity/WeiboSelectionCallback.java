package com.ralvera.activity;

import com.ralvera.R;

/**
 * Shows the Sina Weibo share button's selected or plain background. onAuthorized also marks the
 * button selected and then runs the completion callback.
 */
final class WeiboSelectionCallback extends SelectionCallback {
	final UploadViews views;
	final CompletionCallback callback;

	WeiboSelectionCallback(UploadViews views, CompletionCallback callback) {
		this.views = views;
		this.callback = callback;
	}

	@Override
	public final void onAuthorized() {
		views.weiboButton.setBackgroundResource(R.drawable.sina_weibo_sel);
		// This runs after the background change, so the button already looks selected when
		// completion fires.
		callback.onComplete();
	}

	@Override
	public final void setSelected(boolean selected) {
		if (selected)
			views.weiboButton.setBackgroundResource(R.drawable.sina_weibo_sel);
		else
			views.weiboButton.setBackgroundResource(R.drawable.sina_weibo);
	}
}
