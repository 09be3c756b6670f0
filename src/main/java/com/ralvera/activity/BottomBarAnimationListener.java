/*
 * Animation listener that, when the bottom bar animation ends, sets bottom-bar state 2 on the
 * activity reached through the click listener that started the animation.
 */
package com.ralvera.activity;

import android.view.animation.Animation;

final class BottomBarAnimationListener implements Animation.AnimationListener {
	final BottomBarCollapseClickListener parent;

	BottomBarAnimationListener(BottomBarCollapseClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.parent.activity.setBottomState(2);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
