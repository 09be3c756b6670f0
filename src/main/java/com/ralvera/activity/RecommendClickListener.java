/*
 * Click handler for the recommendation screen's download button.
 */
package com.ralvera.activity;

import android.view.View;

import com.ralvera.net.DownloadTask;

/**
 * Starts the recommended game's download through the main service and shows its progress.
 */
final class RecommendClickListener implements View.OnClickListener {
	final GameRecommand activity;

	RecommendClickListener(GameRecommand activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing before the service is bound, or while this package already has a download
		// in the static map that all such screens share.
		if (activity.service == null || GameRecommand.downloads.containsKey(activity.packageName)) {
			return;
		}
		DownloadTask task = activity.service.startDownload(activity.game.getDownloadUrl(), activity.packageName, "recommend", "", activity.handler, true);
		// Null means the download could not start, so nothing is recorded.
		if (task == null) {
			activity.showFailureToast();
			return;
		}
		activity.downloadTask = task;
		GameRecommand.downloads.put(activity.packageName, task);
		// A nonzero level is used as a drawable resource; otherwise the picture is loaded from
		// text.
		if (activity.gameInfo.level != 0) {
			activity.imageHolder.image.setImageResource(activity.gameInfo.level);
		} else {
			activity.loadDownloadImage(activity.gameInfo.text);
		}
		activity.progressValue = 0;
		// Starts the stall timer; message 4, one second later, begins the once-a-second check.
		activity.startTime = System.currentTimeMillis();
		activity.updateProgress(0);
		activity.handler.sendEmptyMessageDelayed(4, 1000);
	}
}
