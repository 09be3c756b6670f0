/*
 * Holds the views that the recommendation screen's image callbacks set and hide.
 */
package com.ralvera.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.ItemTag;

/**
 * The recommendation screen's picture and its loading spinner; the tag of the picture's loads.
 */
final class ImageHolder implements ItemTag {
	final GameRecommand activity;
	ImageView image;
	LinearLayout loadingView;

	ImageHolder(GameRecommand activity) {
		this.activity = activity;
	}
}
