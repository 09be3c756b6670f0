/*
 * Flips activity.speedUpOn, swaps the icon and stores the setting through DeviceUtil. The first
 * toggle records that its hint was shown and opens alert popup 2 (img_alert3 when on, img_alert4
 * when off). Later toggles show the matching on or off toast instead.
 */
package com.ralvera.activity;

import android.view.View;

import com.ralvera.R;

import unnamed.DeviceUtil;

final class SpeedUpToggleClickListener implements View.OnClickListener
{
    final MainActivity activity;

    SpeedUpToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View view) {
		activity.speedUpOn = !activity.speedUpOn;
		if (activity.speedUpOn) {
			activity.speedUpImg.setImageResource(R.drawable.speedup_sel);
			DeviceUtil.setSpeedUp(activity, true);
		} else {
			activity.speedUpImg.setImageResource(R.drawable.speedup);
			DeviceUtil.setSpeedUp(activity, false);
		}
		if (DeviceUtil.isFirstSpeedUpToggle(activity)) {
			DeviceUtil.markSpeedUpToggleShown(activity);
			if (activity.speedUpOn) {
				activity.showAlertPopup(R.id.img_alert3, 2);
			} else {
				activity.showAlertPopup(R.id.img_alert4, 2);
			}
		} else {
			if (activity.speedUpOn) {
				activity.showToast(R.string.toast_speedupon);
			} else {
				activity.showToast(R.string.toast_speedupoff);
			}
		}
	}

}
