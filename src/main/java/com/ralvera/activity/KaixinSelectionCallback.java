/*
 * Shows the Kaixin share button's selected or plain background. onAuthorized also marks the button
 * selected and then runs the completion callback.
 */
package com.ralvera.activity;

import com.ralvera.R;

final class KaixinSelectionCallback extends SelectionCallback {
	final UploadViews views;
	final CompletionCallback callback;

	KaixinSelectionCallback(UploadViews views, CompletionCallback callback) {
		this.views = views;
		this.callback = callback;
	}

	@Override
	public final void onAuthorized() {
		views.kaixinButton.setBackgroundResource(R.drawable.kaixin_sel);
		// This runs after the background change, so the button already looks selected when
		// completion fires.
		callback.onComplete();
	}

	@Override
	public final void setSelected(boolean selected) {
		if (selected)
			views.kaixinButton.setBackgroundResource(R.drawable.kaixin_sel);
		else
			views.kaixinButton.setBackgroundResource(R.drawable.kaixin);
	}
}
