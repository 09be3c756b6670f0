/*
 * Opens MainActivity from the web activity on click.
 */
package com.ralvera.activity;

import android.content.Intent;
import android.view.View;

final class HomeClickListener implements View.OnClickListener {
	final WebActivity activity;

	HomeClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		// Finishing after the start call removes the web screen, so Back from MainActivity does
		// not return to it.
		activity.finish();
	}
}
