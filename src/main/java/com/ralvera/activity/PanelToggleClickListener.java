/*
 * Click handler that dismisses the main screen's alert, passing true only when the current alert
 * type is 5.
 */
package com.ralvera.activity;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
	final MainActivity activity;

	PanelToggleClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.dismissAlert(this.activity.alertType == 5);
	}
}
