package com.ralvera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvera.R;

final class UpgradeProgressHandler extends Handler {
	final UpgradeActivity activity;

	UpgradeProgressHandler(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int messageType;
		try {
			messageType = msg.what;
			switch (messageType) {
			// Both codes remove notification 9999 and close the screen.
			case 10001:
			case 10006:
				this.activity.notificationManager.cancel(9999);
				this.activity.finish();
				break;
			case 10002:
				Bundle bundle = msg.getData();
				// One value drives the bar (maximum 100) and the percent label. At 100 or above,
				// the notification is removed and the screen closes.
				int progress = UpgradeActivity.percentOf(bundle.getInt("completed"), bundle.getInt("total"));
				this.activity.notification.contentView.setProgressBar(R.id.progressBar1, 100, progress, false);
				this.activity.notification.contentView.setTextViewText(R.id.textView1, progress + "%");
				this.activity.notificationManager.notify(9999, this.activity.notification);
				if (progress >= 100) {
					this.activity.notificationManager.cancel(9999);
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
