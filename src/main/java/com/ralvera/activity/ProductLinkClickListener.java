/*
 * Opens the stored URL in WebActivity, passing it as the "path" extra, when clicked.
 */
package com.ralvera.activity;

import android.content.Intent;
import android.view.View;

final class ProductLinkClickListener implements View.OnClickListener {
	final GameDetail detail;
	final String url;

	ProductLinkClickListener(GameDetail detail, String url) {
		this.detail = detail;
		this.url = url;
	}

	@Override
	public final void onClick(View view) {
		// A null or empty URL makes the click do nothing.
		if (url != null && url.length() > 0) {
			final Intent intent = new Intent(detail, WebActivity.class);
			intent.putExtra("path", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detail.startActivity(intent);
		}
	}
}
