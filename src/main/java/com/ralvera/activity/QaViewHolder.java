/*
 * Shared view and paging state for the Q&A screen, read and written by its callbacks and
 * listeners. The loading flag is cleared by the response handlers, hasMore is turned off by a
 * short page, and page is reset to 1 before a reload.
 */
package com.ralvera.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

import unnamed.AppUtils;

final class QaViewHolder {
	final QaActivity activity;
	RelativeLayout contentLayout;
	int imageCount;
	TextView titleText;
	ImageView flagIcon;
	int page;
	SmartImageView avatarImage;
	LinearLayout answerLayout;
	TextView contentText;
	SmartImageView bannerImage;
	boolean expanded;
	TextView countText;
	TextView hintText;
	TextView footerText;
	TextView nameText;
	boolean finished;
	ImageView sendIcon;
	ListView listView;
	boolean hasMore;
	TextView replyText;
	boolean loading;
	TextView timeText;
	SmartImageView photoImage;

	/**
	 * Starts expanded and idle, with more pages assumed, paging at page 1 and no images counted.
	 */
	QaViewHolder(QaActivity activity) {
		this.activity = activity;
		this.expanded = true;
		this.loading = false;
		this.finished = false;
		this.hasMore = true;
		this.page = 1;
		this.imageCount = 0;
	}

	/**
	 * Releases images and text from the held views and empties the answer layout. Only the list
	 * view reference is set to null; the other fields keep pointing at their views.
	 */
	public final void clear() {
		AppUtils.clearImage(this.avatarImage);
		AppUtils.clearImage(this.photoImage);
		AppUtils.clearImage(this.bannerImage);
		AppUtils.clearImage(this.flagIcon);
		AppUtils.clearImage(this.sendIcon);
		AppUtils.clearText(this.contentText);
		AppUtils.clearText(this.nameText);
		AppUtils.clearText(this.timeText);
		AppUtils.clearText(this.replyText);
		AppUtils.clearText(this.countText);
		AppUtils.clearText(this.hintText);
		AppUtils.clearText(this.footerText);
		AppUtils.clearViews(this.answerLayout);
		this.listView = null;
	}
}
