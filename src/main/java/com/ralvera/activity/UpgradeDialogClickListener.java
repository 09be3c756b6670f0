/*
 * Dialog button handler that starts the upgrade on the upgrade screen, whichever button was
 * pressed.
 */
package com.ralvera.activity;

import android.content.DialogInterface;

final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
	final UpgradeActivity activity;

	UpgradeDialogClickListener(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.startUpgrade();
	}
}
