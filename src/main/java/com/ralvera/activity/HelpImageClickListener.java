package com.ralvera.activity;

import android.view.View;

import com.ralvera.R;

final class HelpImageClickListener implements View.OnClickListener {
	final MainActivity activity;

	HelpImageClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Opens alert popup type 4, anchored to the help image.
		this.activity.showAlertPopup(R.id.helpImg, 4);
	}
}
