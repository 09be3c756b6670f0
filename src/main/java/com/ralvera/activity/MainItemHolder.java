/*
 * View holder for one main-screen list item, holding its title and info text, two buttons and
 * image.
 */
package com.ralvera.activity;

import android.widget.Button;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

final class MainItemHolder {
	final MainActivity activity;
	TextView infoView;
	Button secondButton;
	SmartImageView imageView;
	Button firstButton;
	TextView titleView;

	MainItemHolder(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Drops every view reference; the image's bitmap is set to null first, so the view no longer
	 * holds the picture once the holder lets go.
	 */
	public final void clear() {
		this.titleView = null;
		if (this.imageView != null) {
			this.imageView.setImageBitmap(null);
			this.imageView = null;
		}
		this.infoView = null;
		this.firstButton = null;
		this.secondButton = null;
	}
}
