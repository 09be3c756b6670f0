/*
 * Click handler that opens a post dialog with the given text and the Q&A handler. It passes
 * question id 0 instead of the current question's id.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import unnamed.PostDialog;

final class QaImageDialogListener implements View.OnClickListener {
	final QaActivity activity;
	final Context context;
	final String text;

	QaImageDialogListener(QaActivity activity, Context context, String text) {
		this.activity = activity;
		this.context = context;
		this.text = text;
	}

	@Override
	public final void onClick(View v) {
		new PostDialog(this.context, 0L, this.text, this.activity.handler).show();
	}
}
