/*
 * Reflects download messages for one game action button on the handler's thread: progress updates
 * its text and progress bar, while finish and failure remove the game's entry from the button's
 * task map, keyed by package name, and cancel its notification.
 */
package com.ralvera.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvera.net.DownloadTask;

final class ActionHandler extends Handler {

	ActionHandler(GameActionButton button) {
		this.button = button;
	}

	final GameActionButton button;

	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case DownloadTask.MSG_PROGRESS: {
			int currentPercent = button.percentOf(bundle.getInt("completed"),
					bundle.getInt("total"));
			String percentStr = String.valueOf(currentPercent);
			// Skips the update when the percent string starts with a minus sign, so a negative
			// result from percentOf never reaches the text or the bar.
			if (percentStr.indexOf("-") != 0) {
				if (button.compact)
					button.setTextSize(10);
				button.setText(String.format("加载中...\n%s%%", percentStr));
				button.updateProgress(currentPercent);

			}
		}
			break;

		case DownloadTask.MSG_FINISHED: {
			button.updateProgress(100);
			if (button.downloadTasks.containsKey(button.game.getPackageName()))
				button.downloadTasks.remove(button.game.getPackageName());

			button.cancelNotification();
			break;
		}

		case DownloadTask.MSG_FAILED: {
			// 清除任务对应关系
			if (button.downloadTasks.containsKey(button.game.getPackageName()))
				button.downloadTasks.remove(button.game.getPackageName());
			button.cancelNotification();
			break;

		}
		}
	}
}
