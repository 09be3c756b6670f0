/*
 * Toggles Renren as a share target on click. The selection state is kept in ShareManager's
 * isPending flag, and the callback mirrors it on the button.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import unnamed.RenrenAlbumManager;
import unnamed.ShareManager;

final class RenrenShareClickListener implements View.OnClickListener {
	final SelectionCallback listener;
	final UploadViews views;
	final Context context;
	final boolean publish;

	RenrenShareClickListener(SelectionCallback listener, UploadViews views, Context context, boolean publish) {
		this.listener = listener;
		this.views = views;
		this.context = context;
		this.publish = publish;
	}

	@Override
	public final void onClick(View view) {
		// A selected target is switched off. An unselected one is switched on at once if the
		// Renren album client has a valid session. Otherwise the typed title is saved and the
		// Renren share flow, platform code 4, starts.
		if (ShareManager.getInstance().isPending) {
			ShareManager.getInstance().isPending = false;
			listener.setSelected(ShareManager.getInstance().isPending);
		} else if (RenrenAlbumManager.getInstance().client.isSessionValid()) {
			ShareManager.getInstance().isPending = true;
			listener.setSelected(ShareManager.getInstance().isPending);
		} else {
			ShareManager.getInstance().title = views.keywordInput.getText().toString();
			// When collectPendingScore returns false, the click changes only the stored title.
			if (UploadActivity.collectPendingScore(views)) {
				listener.onAuthorized();
				UploadActivity.shareToPlatform(context, 4, publish);
			}
		}
	}
}
