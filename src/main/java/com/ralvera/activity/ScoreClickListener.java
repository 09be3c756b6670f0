/*
 * Click handler for the eight score slots on the upload screen. It shows the keypad that suits the
 * rotation and places the cursor on the tapped slot. It then pulls the cursor back to the first
 * earlier empty slot, so digits fill from left to right.
 */
package com.ralvera.activity;

import android.view.Surface;
import android.view.View;

import com.ralvera.R;

final class ScoreClickListener implements View.OnClickListener {
	final UploadViews activity;

	ScoreClickListener(UploadViews activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// At 90 or 270 degrees the bottom keypad is shown; otherwise the footer keypad is used.
		if (this.activity.display.getRotation() == Surface.ROTATION_90
				|| this.activity.display.getRotation() == Surface.ROTATION_270) {
			this.activity.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			this.activity.footerLayout.setVisibility(View.VISIBLE);
		}
		switch (v.getId()) {
		case R.id.score1:
			this.activity.cursorIndex = 0;
			break;
		case R.id.score2:
			this.activity.cursorIndex = 1;
			break;
		case R.id.score3:
			this.activity.cursorIndex = 2;
			break;
		case R.id.score4:
			this.activity.cursorIndex = 3;
			break;
		case R.id.score5:
			this.activity.cursorIndex = 4;
			break;
		case R.id.score6:
			this.activity.cursorIndex = 5;
			break;
		case R.id.score7:
			this.activity.cursorIndex = 6;
			break;
		case R.id.score8:
			this.activity.cursorIndex = 7;
			break;
		}
		// Scans only the slots before the tapped one; for example, tapping index 5 while index 2
		// is empty moves the cursor to 2.
		for (int i = 0; i < this.activity.cursorIndex; i++) {
			if ("".equals(this.activity.scoreViews[i].getText())) {
				this.activity.cursorIndex = i;
				break;
			}
		}
		UploadActivity.showInputMask(this.activity);
	}
}
