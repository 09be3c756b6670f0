/*
 * Animation listener for the main screen's bottom bar; it ignores the start and repeat events.
 */
package com.ralvera.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the fold button once the bottom bar has unfolded.
 */
final class FoldAnimationListener implements Animation.AnimationListener {
	final MainActivity activity;

	FoldAnimationListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Shown only at the end, so the button does not appear while the bar is still moving.
		activity.toFoldImgLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
