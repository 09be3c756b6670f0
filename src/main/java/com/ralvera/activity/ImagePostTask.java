/*
 * Post task that starts an upload through VideoRecordingDialog. It passes the media's image URL,
 * video id and video URL, the game, and the keyword typed at execute time. It then clears the
 * shared ShareManager state and signals completion.
 */
package com.ralvera.activity;

import android.content.Context;

import com.ralvera.model.Game;
import com.ralvera.model.MediaData;

import unnamed.ShareManager;
import unnamed.VideoRecordingDialog;

final class ImagePostTask extends PostTask {
	final Context context;
	final MediaData media;
	final Game game;
	final UploadViews views;
	final CompletionCallback callback;

	ImagePostTask(Context context, MediaData media, Game game, UploadViews views, CompletionCallback callback) {
		this.context = context;
		this.media = media;
		this.game = game;
		this.views = views;
		this.callback = callback;
	}

	@Override
	public final void execute() {
		VideoRecordingDialog.startUpload(context, media.imageUrl, media.videoId, game, views.keywordInput.getText().toString(), media.videoUrl, null);
		// The handler, media and game on the ShareManager singleton are nulled before the callback
		// runs, so they are already empty when completion fires.
		ShareManager.getInstance().requestHandler = null;
		ShareManager.getInstance().mediaData = null;
		ShareManager.getInstance().game = null;
		callback.onComplete();
	}
}
