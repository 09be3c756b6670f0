/*
 * Applies the result of a drawable load to the detail screen. A failure or a null drawable clears
 * the counseling data and hides the full image. A loaded drawable hides the loading layout, binds
 * the counseling action and shows the full image sized to the screen width.
 */
package com.ralvera.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DrawableCallback;
import unnamed.ItemTag;

final class ImageLoadCallback implements DrawableCallback {
	final GameDetail detail;
	
	ImageLoadCallback(GameDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onLoadFailed(ItemTag tag) {
		GameDetail.clearCounseling(detail);
		GameDetail.showFullImage(detail, false);
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable, ItemTag tag) {
		DetailViews views = (DetailViews) tag;
		if (drawable == null) {
			GameDetail.clearCounseling(detail);
			GameDetail.showFullImage(detail, false);
		} else {
			views.loadingLayout.setVisibility(View.GONE);
			GameDetail.bindCounselingAction(detail, detail.counselingInfo);
			GameDetail.showFullImage(detail, true);
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			ViewGroup.LayoutParams lp = views.fullImage.getLayoutParams();
			// Drawables with no intrinsic size report -1, so this guard leaves the layout params
			// unchanged for them.
			if (w > 0 && h > 0 && lp != null) {
				// Keeps the aspect ratio at full screen width: a 400x300 drawable on a 1080-pixel
				// screen gives scale 2.7 and height 810.
				float scale = (float) detail.screenWidth / (float) w;
				lp.height = (int) (scale * h);
				lp.width = detail.screenWidth;
			}
		}
		// This runs in both branches, so a null drawable also clears the image view.
		views.fullImage.setImageDrawable(drawable);
	}
}
