/*
 * Click handler that plays the bottom bar expand animation on the button layout, hides the fold
 * image layout, and attaches a listener that updates the bar state when the animation ends.
 */
package com.ralvera.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvera.R;

final class BottomBarCollapseClickListener implements View.OnClickListener {
	final MainActivity activity;

	BottomBarCollapseClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.bottombar_expand);
		this.activity.btnsLayout.startAnimation(anim);
		this.activity.toFoldImgLayout.setVisibility(View.GONE);
		// Setting the listener after startAnimation still works because the animation only begins
		// on a later drawing pass.
		anim.setAnimationListener(new BottomBarAnimationListener(this));
	}
}
