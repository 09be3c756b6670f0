/*
 * Plain holder for a list row's title, subtitle, detail text, icon and photo views.
 */
package com.ralvera.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

final class RowViewHolder {
	public TextView titleView;
	public TextView detailView;
	public ImageView iconView;
	public TextView subtitleView;
	public SmartImageView photoView;

	private RowViewHolder() {
	}

	/* synthetic */ RowViewHolder(byte b) {
		this();
	}
}
