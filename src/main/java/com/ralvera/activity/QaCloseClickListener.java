/*
 * Click handler that closes the question-and-answer screen by finishing its activity.
 */
package com.ralvera.activity;

import android.view.View;

final class QaCloseClickListener implements View.OnClickListener {
	final QaActivity activity;

	QaCloseClickListener(QaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
