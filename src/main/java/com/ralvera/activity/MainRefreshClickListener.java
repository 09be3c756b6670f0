/*
 * Click handler that triggers the main screen's bottom bar animation through its static helper,
 * the same as the main action button.
 */
package com.ralvera.activity;

import android.view.View;

final class MainRefreshClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainRefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MainActivity.playBottomBarAnimation(this.activity);
	}
}
