/*
 * Click handler that closes a given AlertDialog and then resets the activity's alert tracking: it
 * dismisses the dialog, empties alertDialogHolder, then calls MainActivity.clearAlertHolder.
 */
package com.ralvera.activity;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener
{
    final MainActivity activity;
    final AlertDialog dialog;

	/**
	 * Instantiates a new dismiss dialog click listener.
	 * 
	 * @param dialog
	 *            the dialog
	 */
	DismissDialogClickListener(MainActivity activity, AlertDialog dialog) {
		super();
        this.activity = activity;
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// All exceptions are swallowed, so a failing dismiss silently skips both clearing steps.
		try
		{
			dialog.dismiss();
			activity.alertDialogHolder.clear();
			MainActivity.clearAlertHolder(activity);
		} catch (Exception e)
		{
		}
	}

}
