/*
 * GameRecommand's handler; it drives the screen's dialog, its download progress and the stall
 * check.
 */
package com.ralvera.activity;

import android.os.Handler;
import android.os.Message;

import com.ralvera.net.DownloadTask;

/**
 * The recommendation screen's messages: 3 shows the dialog, 4 checks once a second that the
 * download moves, 5 closes the screen, and the download's 10002 progress, 10001 done and 10007
 * failed. 1 and 2 tell that the download picture was fetched ahead or not.
 */
final class RecommendHandler extends Handler {
	final GameRecommand activity;

	RecommendHandler(GameRecommand activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once the screen is destroyed every message is dropped, which also ends the message 4
		// loop.
		if (activity.destroyed) {
			return;
		}
		switch (msg.what) {
		case 3:
			activity.showDialogButtons();
			break;
		case 4:
			// No progress for 15 s from the start or the last progress counts as a slow network.
			if (activity.startTime > 0 && System.currentTimeMillis() - activity.startTime > 15000) {
				// Example: with no progress from 0 s, the check at 16 s shows a toast and restarts
				// the clock, so the next toast comes about 15 s later.
				activity.startTime = System.currentTimeMillis();
				activity.showSlowNetworkToast();
			}
			sendEmptyMessageDelayed(4, 1000);
			break;
		case 5:
			activity.finish();
			break;
		case DownloadTask.MSG_PROGRESS:
			int percent = GameRecommand.percentOf(msg.getData().getInt("completed"), msg.getData().getInt("total"));
			// Only a changed percentage resets the stall timer, so a stuck percentage still counts
			// as a slow network.
			if (percent != activity.progressValue) {
				activity.progressValue = percent;
				activity.startTime = System.currentTimeMillis();
			}
			activity.updateProgress(percent);
			break;
		case DownloadTask.MSG_FINISHED:
			// Stops the stall check and frees the package in the shared map, so a later tap can
			// download it again.
			removeMessages(4);
			GameRecommand.downloads.remove(activity.packageName);
			activity.finishDownload();
			break;
		case DownloadTask.MSG_FAILED:
			removeMessages(4);
			GameRecommand.downloads.remove(activity.packageName);
			activity.removeDownloadRecord(activity.packageName);
			activity.showFailureToast();
			break;
		default:
			break;
		}
	}
}
