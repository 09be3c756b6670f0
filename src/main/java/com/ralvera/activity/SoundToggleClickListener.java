/*
 * Flips activity.soundOn and applies it. True selects the sound-off mode: the selected icon,
 * setSoundOff(true) and the soundoff toast. On the first toggle it records that the hint was shown
 * and opens an alert popup with id 1 instead of showing a toast.
 */
package com.ralvera.activity;

import android.view.View;

import com.ralvera.R;

import unnamed.DeviceUtil;

final class SoundToggleClickListener implements View.OnClickListener
{
    final MainActivity activity;

    SoundToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View view) {
		activity.soundOn = !activity.soundOn;
		if (activity.soundOn) {
			activity.soundOffImg.setImageResource(R.drawable.soundoff_sel);
			DeviceUtil.setSoundOff(activity, true);
		} else {
			// Turning the mode off also calls restoreSound after storing the setting.
			activity.soundOffImg.setImageResource(R.drawable.soundoff);
			DeviceUtil.setSoundOff(activity, false);
			DeviceUtil.restoreSound(activity);
		}
		if (DeviceUtil.isFirstSoundToggle(activity)) {
			DeviceUtil.markSoundToggleShown(activity);
			if (activity.soundOn) {
				activity.showAlertPopup(R.id.img_alert1, 1);
			} else {
				activity.showAlertPopup(R.id.img_alert2, 1);
			}
		} else {
			if (activity.soundOn) {
				activity.showToast(R.string.toast_soundoff);
			} else {
				activity.showToast(R.string.toast_soundon);
			}
		}
	}

}
