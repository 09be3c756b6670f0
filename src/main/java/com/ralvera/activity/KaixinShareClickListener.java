/*
 * Toggles Kaixin as a share target on click. The selection state is kept in ShareManager's
 * isLoading flag, and the callback mirrors it on the button.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import unnamed.KaixinAuth;
import unnamed.ShareManager;

final class KaixinShareClickListener implements View.OnClickListener {
	final SelectionCallback listener;
	final UploadViews views;
	final Context context;
	final boolean publish;

	KaixinShareClickListener(SelectionCallback listener, UploadViews views, Context context, boolean publish) {
		this.listener = listener;
		this.views = views;
		this.context = context;
		this.publish = publish;
	}

	@Override
	public final void onClick(View view) {
		// A selected target is switched off. An unselected one is switched on at once if Kaixin is
		// already authorized. Otherwise the typed title is saved and the Kaixin share flow,
		// platform code 3, starts.
		if (ShareManager.getInstance().isLoading) {
			ShareManager.getInstance().isLoading = false;
			listener.setSelected(ShareManager.getInstance().isLoading);
		} else if (KaixinAuth.getInstance().isAuthorized()) {
			ShareManager.getInstance().isLoading = true;
			listener.setSelected(ShareManager.getInstance().isLoading);
		} else {
			ShareManager.getInstance().title = views.keywordInput.getText().toString();
			// When collectPendingScore returns false, the click changes only the stored title.
			if (UploadActivity.collectPendingScore(views)) {
				listener.onAuthorized();
				UploadActivity.shareToPlatform(context, 3, publish);
			}
		}
	}
}
