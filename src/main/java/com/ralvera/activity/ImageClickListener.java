/*
 * Click listener bound to one screenshot position of a GameDetail.
 */
package com.ralvera.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the game's screenshots in the gallery at the one tapped.
 */
final class ImageClickListener implements View.OnClickListener {
	final GameDetail detail;
	final int index;

	ImageClickListener(GameDetail detail, int index) {
		this.detail = detail;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(detail, GalleryActivity.class);
		intent.putStringArrayListExtra("image_urls", detail.game.getScreenshotUrls());
		// The index is the tapped screenshot's position in the list passed as image_urls.
		intent.putExtra("image_index", index);
		detail.startActivity(intent);
	}
}
