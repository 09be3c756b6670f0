/*
 * Shows the Tencent share button's selected or plain background. onAuthorized also marks the
 * button selected and then runs the completion callback.
 */
package com.ralvera.activity;

import com.ralvera.R;

final class TencentSelectionCallback extends SelectionCallback {
	final UploadViews views;
	final CompletionCallback callback;

	TencentSelectionCallback(UploadViews views, CompletionCallback callback) {
		this.views = views;
		this.callback = callback;
	}

	@Override
	public final void onAuthorized() {
		views.tencentButton.setBackgroundResource(R.drawable.tencent_weibo_sel);
		// This runs after the background change, so the button already looks selected when
		// completion fires.
		callback.onComplete();
	}

	@Override
	public final void setSelected(boolean selected) {
		if (selected)
			views.tencentButton.setBackgroundResource(R.drawable.tencent_weibo_sel);
		else
			views.tencentButton.setBackgroundResource(R.drawable.tencent_weibo);
	}
}
