/*
 * Dialog key listener that consumes every key, so Back and other keys cannot dismiss or act on the
 * upgrade dialog.
 */
package com.ralvera.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpgradeKeyListener implements DialogInterface.OnKeyListener {
	final UpgradeActivity activity;

	UpgradeKeyListener(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
