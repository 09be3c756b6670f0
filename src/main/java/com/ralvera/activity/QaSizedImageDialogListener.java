/*
 * Click handler that opens a post dialog with the given text, the current question's id and the
 * Q&A handler. Unlike the variant that passes 0, this one sends the real id.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import unnamed.PostDialog;

final class QaSizedImageDialogListener implements View.OnClickListener {
	final QaActivity activity;
	final Context context;
	final String text;

	QaSizedImageDialogListener(QaActivity activity, Context context, String text) {
		this.activity = activity;
		this.context = context;
		this.text = text;
	}

	@Override
	public final void onClick(View v) {
		// Reads the question id at click time, so questionAnswering must already be loaded.
		new PostDialog(this.context, this.activity.questionAnswering.questionId, this.text, this.activity.handler).show();
	}
}
