/*
 * Click handler that plays the main screen's bottom bar animation through MainActivity's static
 * helper.
 */
package com.ralvera.activity;

import android.view.View;

final class MainActionClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainActionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MainActivity.playBottomBarAnimation(this.activity);
	}
}
