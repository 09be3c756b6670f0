/*
 * Full-screen WebView player for the path extra, with DOM storage, a 64 MB app cache in the
 * private cache directory, file access, plugins, JavaScript and a wide viewport. The title bar is
 * set up from the game extra as in the other web screen, with player-specific listeners. onPause,
 * onStop and onDestroy each call clearWebView, which hides any custom view, wipes cookies, app
 * files and saved credentials, and destroys the WebView. After the first pause, webView is null,
 * and only onCreate assigns it again.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.model.Game;

import unnamed.TopListToast;

public class WebPlayer extends Activity {
	
	/**
	 * Set only in onCreate and set to null by clearWebView; the null check there makes teardown
	 * run at most once per creation.
	 */
	private WebView webView = null;
	TopListToast loader = null;
	/**
	 * When non-null, it is told the custom view is hidden before teardown, then dropped.
	 */
	WebChromeClient.CustomViewCallback customViewCallback = null;
	
	
	/**
	 * Order matters: the custom view is hidden and the WebView paused before cookies, files and
	 * credentials are cleared, and destroy comes last because the WebView cannot be used after it.
	 */
	private void clearWebView() {
    	if(webView != null) {
    		if(customViewCallback != null) {
    			customViewCallback.onCustomViewHidden();
    			customViewCallback = null;
    		}
    		webView.onPause();
    		CookieManager.getInstance().removeAllCookie();
    		CookieManager.getInstance().removeExpiredCookie();
    		CookieManager.getInstance().removeSessionCookie();
    		
    		// fileList() returns every private file of the app, so all of them are deleted, not
    		// only web data.
    		String[] files = fileList();
    		for(String str : files) {
    			deleteFile(str);
    		}
    		
    		// Removes saved form and HTTP-auth passwords for every page, not only this one.
    		WebViewDatabase.getInstance(WebPlayer.this).clearUsernamePassword();
    		WebViewDatabase.getInstance(WebPlayer.this).clearHttpAuthUsernamePassword();
    		webView.clearSslPreferences();
    		webView.clearView();
    		webView.clearFormData();
    		webView.clearHistory();
    		webView.clearMatches();
    		webView.freeMemory();
    		webView.destroy();
    		webView = null;
    	}
    }
	
	static void clearLoading(WebPlayer player) {
		if (player.loader != null) {
			player.loader.dismiss();
			player.loader = null;
		}
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.web);
        Intent intent = getIntent();
        Game game = (Game) intent.getExtras().getParcelable("game");
        String path = intent.getStringExtra("path");
        LinearLayout mTitle = (LinearLayout) findViewById(R.id.title_wrapper);
        TextView txtScore = (TextView) findViewById(R.id.txt_show_score);
        ImageView imgClose = (ImageView)findViewById(R.id.img_close);
        TextView txtClose = (TextView)findViewById(R.id.txt_close);
        if (game == null) {
            mTitle.setVisibility(View.GONE);
            imgClose.setVisibility(View.GONE);
            txtClose.setVisibility(View.GONE);
        }else {
            WebPlayerCloseListener l = new WebPlayerCloseListener(this);
            imgClose.setOnClickListener(l);
            txtClose.setOnClickListener(l);
            boolean isGame = game.reloadCache() == 1;
            if (isGame) {
                txtScore.setOnClickListener(new WebPlayerPlayListener(this,game));
            } else {
                txtScore.setVisibility(View.GONE);
            }
        }
        webView = (WebView)findViewById(R.id.web1);
        webView.setWebChromeClient(new VideoFullscreenClient(this));
        WebSettings ws = webView.getSettings();
        ws.setDomStorageEnabled(true);
        // 64*1024*1024 is 67,108,864 bytes.
        ws.setAppCacheMaxSize(64*1024*1024);
        ws.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setPluginsEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
		// Loads path exactly as given, with no added query parameters.
		webView.loadUrl(path);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// clearWebView runs after super, so the WebView is gone by the time the activity finishes
    	// pausing.
    	clearWebView();
    	if(loader != null) {
			loader.dismiss();
			loader = null;
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	clearWebView();
    	if(loader != null) {
			loader.dismiss();
			loader = null;
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	clearWebView();
    	if(loader != null) {
			loader.dismiss();
			loader = null;
		}
    }
}
