/*
 * Image callback for the recommendation screen; it casts each tag to ImageHolder.
 */
package com.ralvera.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import unnamed.DrawableCallback;
import unnamed.ItemTag;

/**
 * Shows a loaded picture of the recommendation screen. Mode 1 is the welcome picture, after which
 * the dialog appears; 2 and -1 are the download picture.
 */
final class RecommendImageCallback implements DrawableCallback {
	final GameRecommand activity;
	final int mode;

	RecommendImageCallback(GameRecommand activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void onDrawableLoaded(Drawable icon, ItemTag tag) {
		// Results that arrive after the screen is destroyed are ignored.
		if (activity.destroyed) {
			return;
		}
		ImageHolder holder = (ImageHolder) tag;
		holder.image.setImageDrawable(icon);
		// After the picture is set, the failed-load steps still run: the spinner is hidden and, in
		// mode 1, the dialog is scheduled.
		onLoadFailed(tag);
	}

	@Override
	public final void onLoadFailed(ItemTag tag) {
		if (activity.destroyed) {
			return;
		}
		ImageHolder holder = (ImageHolder) tag;
		// When loadingView is null, only the mode check runs.
		if (holder.loadingView != null) {
			holder.loadingView.setVisibility(View.GONE);
		}
		if (mode == 1) {
			// Message 3 shows the dialog after the welcome picture.
			activity.handler.sendEmptyMessageDelayed(3, 2000);
		}
	}
}
