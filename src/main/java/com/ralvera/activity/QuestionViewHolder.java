/*
 * Holds the views of one question row on the answers tab.
 */
package com.ralvera.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

/**
 * Views of one question on the answers tab.
 */
final class QuestionViewHolder {
	TextView titleText;
	TextView contentText;
	TextView countText;
	SmartImageView iconImage;
	ImageView flagImage;
}
