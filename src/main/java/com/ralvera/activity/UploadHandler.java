/*
 * Handler for the upload screen that reacts to share results by message code. Platform codes
 * refresh state and then submit the share and close the screen; code 2000 only shows a message.
 */
package com.ralvera.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.ShareManager;

final class UploadHandler extends Handler {
	final UploadActivity activity;

	UploadHandler(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// a platform result updates its selection, then the share is submitted
		switch (message.what) {
			// Codes 1000, 1010, 1020 and 1030 each refresh one platform's state and push a
			// ShareManager flag to a selection callback. Each then breaks to the submit steps
			// below.
			case 1000: {
				UploadActivity.updateSinaState();
				activity.viewHolder.weiboSelection.setSelected(ShareManager.getInstance().isReady);
				break;
			}
			case 1010: {
				UploadActivity.updateTencentState();
				activity.viewHolder.tencentSelection.setSelected(ShareManager.getInstance().isVisible);
				break;
			}
			case 1020: {
				UploadActivity.updateKaixinState();
				activity.viewHolder.renrenSelection.setSelected(ShareManager.getInstance().isLoading);
				break;
			}
			case 1030: {
				UploadActivity.updateRenrenState();
				activity.viewHolder.kaixinSelection.setSelected(ShareManager.getInstance().isPending);
				break;
			}
			// Code 2000 shows the message's string object as a short toast and returns before the
			// submit steps.
			case 2000: {
				Toast.makeText(activity, (String) message.obj, Toast.LENGTH_SHORT).show();
				return;
			}
			// An unknown code also breaks to the submit steps.
			default:
				break;
		}
		// The share is submitted by clicking the done button in code. A long toast is then shown
		// and the activity is finished.
		activity.viewHolder.doneButton.performClick();
		Toast.makeText(activity, "正在提交分享内容，请稍候...", Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
