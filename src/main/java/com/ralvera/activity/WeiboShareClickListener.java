/*
 * Toggles Sina Weibo as a share target on click. The selection state is kept in ShareManager's
 * isReady flag, and the callback mirrors it on the button.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import com.weibo.net.Weibo;

import unnamed.ShareManager;

final class WeiboShareClickListener implements View.OnClickListener {
	final SelectionCallback listener;
	final UploadViews views;
	final Context context;
	final boolean publish;

	WeiboShareClickListener(SelectionCallback listener, UploadViews views, Context context, boolean publish) {
		this.listener = listener;
		this.views = views;
		this.context = context;
		this.publish = publish;
	}

	@Override
	public final void onClick(View view) {
		// A selected target is switched off. An unselected one is switched on at once if the Weibo
		// session is valid. Otherwise the typed title is saved and the Weibo share flow, platform
		// code 1, starts.
		if (ShareManager.getInstance().isReady) {
			ShareManager.getInstance().isReady = false;
			listener.setSelected(ShareManager.getInstance().isReady);
		} else if (Weibo.getInstance().isSessionValid()) {
			ShareManager.getInstance().isReady = true;
			listener.setSelected(ShareManager.getInstance().isReady);
		} else {
			ShareManager.getInstance().title = views.keywordInput.getText().toString();
			// When collectPendingScore returns false, the click changes only the stored title.
			if (UploadActivity.collectPendingScore(views)) {
				listener.onAuthorized();
				UploadActivity.shareToPlatform(context, 1, publish);
			}
		}
	}
}
