/*
 * Groups the detail screen's views so the screen can fill them by field and drop them all in one
 * call when it is done. As an ItemTag, it is also handed to the image loader for the promotion
 * picture.
 */
package com.ralvera.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;
import com.ralvera.view.GameActionButton;

import unnamed.AppUtils;
import unnamed.ItemTag;

/**
 * Views of the game detail screen; also the tag of its promotion image's load.
 */
final class DetailViews implements ItemTag {
	SmartImageView gameIcon;
	SmartImageView fullImage;
	TextView gameName;
	TextView gameAuthor;
	TextView softSize;
	TextView postText;
	TextView titleText;
	TextView searchContent;
	GameActionButton actionButton;
	ListView counselingList;
	ScrollView scrollView;
	Button infoButton;
	Button detailButton;
	LinearLayout postWrapper;
	LinearLayout containerLayout;
	LinearLayout contentLayout;
	LinearLayout fullImgLayout;
	LinearLayout loadingLayout;

	/**
	 * Clears the images and texts and drops the references.
	 */
	final void release() {
		// Only the icon, the promotion picture and three texts are cleared before being nulled;
		// the other views are just dropped. Every field is null afterwards, so the holder cannot
		// be used again.
		AppUtils.clearImage(gameIcon);
		AppUtils.clearImage(fullImage);
		AppUtils.clearText(gameName);
		AppUtils.clearText(gameAuthor);
		AppUtils.clearText(softSize);
		gameIcon = null;
		fullImage = null;
		gameName = null;
		gameAuthor = null;
		softSize = null;
		postText = null;
		titleText = null;
		searchContent = null;
		actionButton = null;
		counselingList = null;
		scrollView = null;
		infoButton = null;
		detailButton = null;
		postWrapper = null;
		containerLayout = null;
		contentLayout = null;
		fullImgLayout = null;
		loadingLayout = null;
	}
}
