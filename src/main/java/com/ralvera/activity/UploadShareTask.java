/*
 * Result callback for the upload screen that sends a share using the stored access token. If the
 * share manager's isCancelled flag is set, it posts a fixed status text. It then sends message
 * 1010 to the screen's handler after one second.
 */
package com.ralvera.activity;

import com.ralvera.R;
import com.ralvera.model.ResultCallback;

import unnamed.ShareManager;
import unnamed.TencentAuth;
import unnamed.TencentShareSender;
import unnamed.WeiboLog;

final class UploadShareTask extends ResultCallback {
	final UploadActivity activity;

	UploadShareTask(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		TencentShareSender sender = new TencentShareSender();
		try {
			sender.share(TencentAuth.getAccessToken(), "json", "YOUR_TENCENT_APP_KEY");
		} catch (Exception ex) {
			// A failed share is only printed; the status post and the delayed message still run.
			ex.printStackTrace();
		}
		if (ShareManager.getInstance().isCancelled) {
			WeiboLog.postStatus(this.activity.getString(R.string.tencent_specified_content));
		}
		this.activity.handler.sendMessageDelayed(this.activity.handler.obtainMessage(1010), 1000L);
	}
}
