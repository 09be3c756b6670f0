/*
 * Handles the done buttons on the upload screen. It first animates whichever button was pressed.
 * If any share target is selected, it runs the post task directly. Otherwise it saves the typed
 * title and, if collectPendingScore passes, shows a ShareToast wrapping the same task.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;

import com.ralvera.R;

import unnamed.ClickAnimation;
import unnamed.ShareManager;
import unnamed.ShareToast;

final class ShareDoneClickListener implements View.OnClickListener {
	final UploadViews views;
	final PostTask task;
	final Context context;
	final boolean publish;
	final boolean exit;
	final CompletionCallback callback;

	ShareDoneClickListener(UploadViews views, PostTask task, Context context, boolean publish, boolean exit, CompletionCallback callback) {
		this.views = views;
		this.task = task;
		this.context = context;
		this.publish = publish;
		this.exit = exit;
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		final ClickAnimation animation = new ClickAnimation();
		// Only the vertical done button's id picks that button; any other view id animates the
		// regular done button.
		if (view.getId() == R.id.btn_done_vertical)
			views.doneVerticalButton.startAnimation(animation);
		else
			views.doneButton.startAnimation(animation);
		final ShareManager manager = ShareManager.getInstance();
		// These four flags hold the Weibo, Tencent, Kaixin and Renren selections that the share
		// click listeners set.
		if (manager.isReady || manager.isVisible || manager.isLoading || manager.isPending) {
			task.execute();
		} else {
			ShareManager.getInstance().title = views.keywordInput.getText().toString();
			if (UploadActivity.collectPendingScore(views)) {
				// The toast is kept on the views holder so the shown toast can be reached from
				// there.
				views.postTask = new ShareToast(views, context, publish, task);
				views.postTask.addToWindow();
			}
		}
	}
}
