/*
 * Click handler for two on-screen digit keypads, one with ids containing "v" and one without, that
 * fill eight score text views on the upload screen. A digit key writes into the slot at the cursor
 * and moves it forward. Delete clears that slot and steps back. Each done key hides its own keypad
 * layout and clears the cursor. After each edit the input mask is refreshed.
 */
package com.ralvera.activity;

import android.view.View;

import com.ralvera.R;

final class KeyboardClickListener implements View.OnClickListener {
	final UploadViews activity;

	KeyboardClickListener(UploadViews activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String value = "";
		switch (v.getId()) {
		case R.id.keyboard1:
		case R.id.keyboardv1:
			value = "1";
			break;
		case R.id.keyboard2:
		case R.id.keyboardv2:
			value = "2";
			break;
		case R.id.keyboard3:
		case R.id.keyboardv3:
			value = "3";
			break;
		case R.id.keyboard4:
		case R.id.keyboardv4:
			value = "4";
			break;
		case R.id.keyboard5:
		case R.id.keyboardv5:
			value = "5";
			break;
		case R.id.keyboard6:
		case R.id.keyboardv6:
			value = "6";
			break;
		case R.id.keyboard7:
		case R.id.keyboardv7:
			value = "7";
			break;
		case R.id.keyboard8:
		case R.id.keyboardv8:
			value = "8";
			break;
		case R.id.keyboard9:
		case R.id.keyboardv9:
			value = "9";
			break;
		case R.id.keyboard0:
		case R.id.keyboardv0:
			value = "0";
			break;
		case R.id.keyboard_del:
		case R.id.keyboardv_del:
			// Clears the slot under the cursor before moving, so the slot that is emptied is the
			// current one, not the previous one.
			this.activity.scoreViews[this.activity.cursorIndex].setText("");
			// Steps back, but not past 0; deleting at slot 0 clears it and leaves the cursor at 0.
			this.activity.cursorIndex--;
			if (this.activity.cursorIndex < 0) {
				this.activity.cursorIndex = 0;
			}
			UploadActivity.showInputMask(this.activity);
			return;
		case R.id.keyboard_done:
			this.activity.bottomLayout.setVisibility(View.GONE);
			UploadActivity.clearCursorIndex(this.activity);
			return;
		case R.id.keyboardv_done:
			this.activity.footerLayout.setVisibility(View.GONE);
			UploadActivity.clearCursorIndex(this.activity);
			return;
		}
		this.activity.scoreViews[this.activity.cursorIndex].setText(value);
		this.activity.cursorIndex++;
		// Caps the cursor at the last of eight slots (index 7), so each further digit overwrites
		// slot 7.
		if (this.activity.cursorIndex > 7) {
			this.activity.cursorIndex = 7;
		}
		UploadActivity.showInputMask(this.activity);
	}
}
