/*
 * Finishes the web activity it was built with whenever the view it is attached to is clicked.
 */
package com.ralvera.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final WebActivity activity;

	CloseClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
