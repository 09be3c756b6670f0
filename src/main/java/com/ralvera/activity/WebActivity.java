/*
 * Shows a web page in a WebView with a title bar set up from the intent extras game, path, from,
 * rotate, screen_width and screen_height. Without a game, a launch from a notification gets a home
 * button and any other launch hides the bar. With a game, the close buttons get a close listener
 * and the score button stays only when game.reloadCache() returns 1. The URL is path plus query
 * parameters, and the loading indicator is dismissed on pause, stop and destroy.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.model.Game;

import unnamed.TopListToast;

public class WebActivity extends Activity {
	
	/**
	 * Loading indicator; every place that dismisses it also sets it to null, so each one checks
	 * for null first.
	 */
	TopListToast loader;
	
	/**
	 * Static so that code holding only the activity can close the indicator; a second call finds
	 * null and does nothing.
	 */
	static void clearLoading(WebActivity activity) {
		if (activity.loader != null) {
			activity.loader.dismiss();
			activity.loader = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.web);
		Intent intent = getIntent();
		// Needs the intent to carry an extras bundle; game is null when that bundle has no game
		// entry.
		Game game = (Game) intent.getExtras().getParcelable("game");
		String path = intent.getStringExtra("path");
		String from = intent.getStringExtra("from");
        int rotate = intent.getIntExtra("rotate", -1);
        int screenWidth = intent.getIntExtra("screen_width", 0);
        int screenHeight = intent.getIntExtra("screen_height", 0);
		LinearLayout mTitle = (LinearLayout) findViewById(R.id.title_wrapper);
		TextView txtScore = (TextView) findViewById(R.id.txt_show_score);
		ImageView imgClose = (ImageView)findViewById(R.id.img_close);
		TextView txtClose = (TextView)findViewById(R.id.txt_close);
		if (game == null) {
			if ("notification".equals(from)) {
				txtScore.setVisibility(View.GONE);
				txtClose.setText("\u8fd4\u56de\u6e38\u620f\u5154\u5b50");
				HomeClickListener l = new HomeClickListener(this);
				imgClose.setOnClickListener(l);
				txtClose.setOnClickListener(l);
			} else {
				mTitle.setVisibility(View.GONE);
				imgClose.setVisibility(View.GONE);
				txtClose.setVisibility(View.GONE);
			}
		} else {
			CloseClickListener l = new CloseClickListener(this);
			imgClose.setOnClickListener(l);
			txtClose.setOnClickListener(l);
			// reloadCache() returning 1 marks the item as a game, and only then is the score
			// button kept.
			boolean isGame = game.reloadCache() == 1;
			if (isGame) {
				txtScore.setOnClickListener(new WebLoadClickListener(this,game));
			} else {
				txtScore.setVisibility(View.GONE);
			}
		}
		WebView web = (WebView) findViewById(R.id.web1);
		web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setPluginsEnabled(true);
		web.setHorizontalScrollBarEnabled(false);
		web.setVerticalScrollBarEnabled(false);
		web.setWebChromeClient(new WebProgressClient(this));
		if (path != null && !path.equals("")) {
            StringBuilder url = new StringBuilder();
            url.append(path);
            // The separator depends on whether path already has a query. For example, path a/b
            // with a game, rotate 1 and a 1080x1920 screen gives
            // a/b?rotate=1&width=1080&height=1920&ver=N.
            if (path.indexOf('?') < 0) {
                url.append("?");
            } else {
                url.append("&");
            }
            if (game != null) {
                url.append("rotate=").append(rotate)
                        .append("&width=").append(screenWidth)
                        .append("&height=").append(screenHeight);
            }
            try {
                // The ver name is appended before the lookup, so a failed lookup leaves the URL
                // ending in &ver= with no value.
                url.append("&ver=");
                String packageName = getApplicationContext().getPackageName();
                PackageManager pm = getPackageManager();
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                url.append(info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
			// The navigation client is set and a page loaded only for a non-empty path; otherwise
			// the WebView stays blank.
			web.setWebViewClient(new WebNavigationClient(this,
                    web));
			web.loadUrl(url.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dismiss repeats in onPause and onStop, and the null check makes these later calls do
		// nothing.
		if(loader != null) {
			loader.dismiss();
			loader = null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(loader != null) {
			loader.dismiss();
			loader = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(loader != null) {
			loader.dismiss();
			loader = null;
		}
	}
}
