/*
 * Dialog button handler whose onClick does nothing for any button, so pressing it changes no state
 * in the activity.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    NoopDialogClickListener(Activity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// nothing to do
	}

}
