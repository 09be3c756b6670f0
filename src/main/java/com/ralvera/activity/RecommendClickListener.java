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
		GameRecommand a = activity;
		if (a.service == null || GameRecommand.downloads.containsKey(a.packageName)) {
			return;
		}
		DownloadTask task = a.service.startDownload(a.game.getDownloadUrl(), a.packageName, "recommend", "", a.handler, true);
		if (task == null) {
			a.showFailureToast();
			return;
		}
		a.downloadTask = task;
		GameRecommand.downloads.put(a.packageName, task);
		if (a.gameInfo.level != 0) {
			a.imageHolder.image.setImageResource(a.gameInfo.level);
		} else {
			a.loadDownloadImage(a.gameInfo.text);
		}
		a.progressValue = 0;
		a.startTime = System.currentTimeMillis();
		a.updateProgress(0);
		a.handler.sendEmptyMessageDelayed(4, 1000);
	}
}
