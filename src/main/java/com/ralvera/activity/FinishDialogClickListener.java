/*
 * Dialog button handler that finishes the held activity for every button; it does not dismiss the
 * dialog itself.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    FinishDialogClickListener(Activity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
