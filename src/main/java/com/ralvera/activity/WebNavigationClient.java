/*
 * Decides how every link the web view tries to open is handled.
 */
package com.ralvera.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebNavigationClient extends WebViewClient {
	final WebActivity activity;
	final WebView webView;

	WebNavigationClient(WebActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Matching uses a lower-cased copy, but the original URL is what gets parsed or loaded.
		String test = url.toLowerCase();
		// Links using the snsschema scheme open UploadActivity with the link as its data and close
		// this screen.
		if (test.startsWith("snsschema://")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(activity, UploadActivity.class);
			intent.setData(uri);
			activity.startActivity(intent);
			activity.finish();
		} else if (test.indexOf("#jumpout") <= 0 && test.indexOf(".apk") <= 0) {
			webView.loadUrl(url);
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		// Returning true in every branch tells WebView the app has handled the URL itself.
		return true;
	}
}
