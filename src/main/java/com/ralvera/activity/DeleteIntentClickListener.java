/*
 * Dialog button handler that opens the system delete screen for one fixed package URI and then
 * closes the dialog. The URI string is built by AppUtils.toShortName from a stored constant and is
 * not checked before parsing.
 */
package com.ralvera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import unnamed.AppUtils;

final class DeleteIntentClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    DeleteIntentClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String url = AppUtils.toShortName("oJTQ2PjQyMG82Ojh7MjQ4MCY7Jg==");
		Uri packageURI = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		// The delete screen is started before the dialog is dismissed, so the dialog is closed
		// whichever way the started screen is later left.
		activity.startActivity(intent);
		dialog.dismiss();
	}

}
