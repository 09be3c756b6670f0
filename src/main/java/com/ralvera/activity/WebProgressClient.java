/*
 * Forwards the web view's page load progress to the activity's window progress bar.
 */
package com.ralvera.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
	final WebActivity activity;

	WebProgressClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		// WebView reports 0 to 100 and Activity.setProgress expects 0 to 10000, so 37 becomes
		// 3700.
		activity.setProgress(100 * progress);
	}
}
