/*
 * Main-thread handler for upgrade download messages. Progress messages update the notification's
 * bar and percent text. A finished message or code 10006 cancels the notification and closes the
 * upgrade screen.
 */
package com.ralvera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvera.R;
import com.ralvera.net.DownloadTask;

final class UpgradeProgressHandler extends Handler {
	final UpgradeActivity activity;

	UpgradeProgressHandler(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Both codes remove the notification and close the screen.
			case DownloadTask.MSG_FINISHED:
			case 10006:
				this.activity.notificationManager.cancel(this.activity.notificationId);
				this.activity.finish();
				break;
			case DownloadTask.MSG_PROGRESS:
				Bundle bundle = msg.getData();
				// Completed and total counts from the message bundle are turned into a percent,
				// which drives both the bar (maximum 100) and the label.
				int progress = UpgradeActivity.percentOf(bundle.getInt("completed"), bundle.getInt("total"));
				this.activity.notification.contentView.setProgressBar(R.id.progressBar1, 100, progress, false);
				this.activity.notification.contentView.setTextViewText(R.id.textView1, progress + "%");
				// The notification has to be re-sent for the changed content view to show.
				this.activity.notificationManager.notify(this.activity.notificationId, this.activity.notification);
				// Reaching 100 closes the screen even if no finished message follows.
				if (progress >= 100) {
					this.activity.notificationManager.cancel(this.activity.notificationId);
					this.activity.finish();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
