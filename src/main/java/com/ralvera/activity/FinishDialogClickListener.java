package com.ralvera.activity;

import android.content.DialogInterface;

/**
 * Finishes the activity, not just the dialog.
 */
final class FinishDialogClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    FinishDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
