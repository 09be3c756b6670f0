/*
 * Selection callback for the upload screen's share button. It swaps the button background between
 * selected and plain images. On authorization it marks the button selected and fires the
 * completion callback.
 */
package com.ralvera.activity;

import com.ralvera.R;

final class RenrenAuthCallback extends SelectionCallback {
	final UploadViews holder;
	final CompletionCallback callback;

	RenrenAuthCallback(UploadViews holder, CompletionCallback callback) {
		this.holder = holder;
		this.callback = callback;
	}

	@Override
	public final void onAuthorized() {
		this.holder.renrenButton.setBackgroundResource(R.drawable.renren_sel);
		this.callback.onComplete();
	}

	@Override
	public final void setSelected(boolean selected) {
		if (selected) {
			this.holder.renrenButton.setBackgroundResource(R.drawable.renren_sel);
		} else {
			this.holder.renrenButton.setBackgroundResource(R.drawable.renren);
		}
	}
}
