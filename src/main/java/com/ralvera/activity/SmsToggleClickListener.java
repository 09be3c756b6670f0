/*
 * Click handler that flips the main screen's SMS setting, updates its icon and stores the new
 * value. When hasAlertPermission returns true, it calls requestAlertPermission and shows an on or
 * off alert popup. Otherwise a toast reports the new state.
 */
package com.ralvera.activity;

import android.view.View;

import com.ralvera.R;

import unnamed.DeviceUtil;

final class SmsToggleClickListener implements View.OnClickListener {
	final MainActivity activity;

	SmsToggleClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.smsOn = !this.activity.smsOn;
		if (this.activity.smsOn) {
			this.activity.smsImg.setImageResource(R.drawable.sms_sel);
			DeviceUtil.setSmsEnabled(this.activity, true);
		} else {
			this.activity.smsImg.setImageResource(R.drawable.sms);
			DeviceUtil.setSmsEnabled(this.activity, false);
		}
		if (DeviceUtil.hasAlertPermission(this.activity)) {
			DeviceUtil.requestAlertPermission(this.activity);
			if (this.activity.smsOn) {
				this.activity.showAlertPopup(R.id.img_alert5, 3);
			} else {
				this.activity.showAlertPopup(R.id.img_alert6, 3);
			}
			// Returning here skips the toast, so only the popup appears.
			return;
		}
		if (this.activity.smsOn) {
			this.activity.showToast(R.string.toast_smson);
		} else {
			this.activity.showToast(R.string.toast_smsoff);
		}
	}
}
