/*
 * Toggles Tencent Weibo as a share target on click. The selection state is kept in ShareManager's
 * isVisible flag, and the callback mirrors it on the button.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import unnamed.ShareManager;
import unnamed.TencentAuth;

final class TencentShareClickListener implements View.OnClickListener {
	final SelectionCallback listener;
	final UploadViews views;
	final Context context;
	final boolean publish;

	TencentShareClickListener(SelectionCallback listener, UploadViews views, Context context, boolean publish) {
		this.listener = listener;
		this.views = views;
		this.context = context;
		this.publish = publish;
	}

	@Override
	public final void onClick(View view) {
		// A selected target is switched off. An unselected one is switched on at once if the
		// Tencent session is valid. Otherwise the typed title is saved and the Tencent share flow,
		// platform code 2, starts.
		if (ShareManager.getInstance().isVisible) {
			ShareManager.getInstance().isVisible = false;
			listener.setSelected(ShareManager.getInstance().isVisible);
		} else if (TencentAuth.getInstance().isSessionValid()) {
			ShareManager.getInstance().isVisible = true;
			listener.setSelected(ShareManager.getInstance().isVisible);
		} else {
			ShareManager.getInstance().title = views.keywordInput.getText().toString();
			// When collectPendingScore returns false, the click changes only the stored title.
			if (UploadActivity.collectPendingScore(views)) {
				listener.onAuthorized();
				UploadActivity.shareToPlatform(context, 2, publish);
			}
		}
	}
}
