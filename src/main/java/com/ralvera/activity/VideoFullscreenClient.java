/*
 * Chrome client that plays a WebPlayer page's video fullscreen. onShowCustomView swaps the
 * player's content to the fullscreen frame and starts the focused VideoView. Completion or an
 * error stops playback, removes the video, notifies the saved custom-view callback and puts the
 * web layout back. The frame, video view and web layout fields are shared by these callbacks and
 * are filled by onShowCustomView, so it must run before the others.
 */
package com.ralvera.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.ralvera.R;

final class VideoFullscreenClient extends WebChromeClient implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	final WebPlayer player;
	private VideoView videoView;
	private FrameLayout fullscreenLayout;
	private LinearLayout webLayout;

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		fullscreenLayout.setVisibility(View.GONE);
		onHideCustomView();
		player.setContentView(webLayout);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled. As on completion, the fullscreen layer is
		// hidden and the video view removed before the web layout is put back.
		mp.stop();
		onHideCustomView();
		player.setContentView(webLayout);
		return true;
	}

	@Override
	public void onHideCustomView() {
		// With no video showing this returns at once, so a second hide call does nothing.
		if (videoView == null)
			return;
		videoView.setVisibility(View.GONE);
		fullscreenLayout.removeView(videoView);
		videoView = null;
		fullscreenLayout.setVisibility(View.GONE);
		// Tells WebView that the custom view is gone, using the callback saved in
		// onShowCustomView.
		player.customViewCallback.onCustomViewHidden();
		webLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the required size whenever the app cache limit is reached; for example, 5
		// MB required gives a 10 MB quota.
		quotaUpdater.updateQuota(2 * requiredStorage);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only a FrameLayout is accepted as the fullscreen host; any other view is ignored and
		// nothing changes.
		if (!(view instanceof FrameLayout))
			return;
		fullscreenLayout = (FrameLayout) view;
		this.player.customViewCallback = callback;
		this.webLayout = (LinearLayout) player.findViewById(R.id.web_layout);
		// If the focused child is not a VideoView, the frame, callback and web layout are stored,
		// but the screen is not switched and no playback starts.
		if (fullscreenLayout.getFocusedChild() instanceof VideoView) {
			videoView = (VideoView) fullscreenLayout.getFocusedChild();
			webLayout.setVisibility(View.GONE);
			fullscreenLayout.setVisibility(View.VISIBLE);
			player.setContentView(fullscreenLayout);
			// The client registers itself so that the end of playback or an error restores the web
			// layout.
			videoView.setOnCompletionListener(this);
			videoView.setOnErrorListener(this);
			videoView.start();
		}
	}

	VideoFullscreenClient(WebPlayer player) {
		this.player = player;
	}
}
