/*
 * Post task that starts a report through GameBar. It passes the media's image URL and title, the
 * game, and the keyword typed at execute time. It then clears ShareManager's handler, media data
 * and game, and signals completion.
 */
package com.ralvera.activity;

import android.content.Context;

import com.ralvera.model.Game;
import com.ralvera.model.MediaData;

import unnamed.GameBar;
import unnamed.ShareManager;

final class WeiboPostTask extends PostTask {
	final Context context;
	final MediaData media;
	final Game game;
	final UploadViews views;
	final CompletionCallback callback;

	WeiboPostTask(Context context, MediaData media, Game game, UploadViews views, CompletionCallback callback) {
		this.context = context;
		this.media = media;
		this.game = game;
		this.views = views;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		GameBar.startReport(context, media.imageUrl, media.title, game, views.keywordInput.getText().toString(), null);
		// These fields are cleared before the callback runs, so the shared state is already empty
		// when completion fires.
		ShareManager.getInstance().requestHandler = null;
		ShareManager.getInstance().mediaData = null;
		ShareManager.getInstance().game = null;
		callback.onComplete();
	}
}
