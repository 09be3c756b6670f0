/*
 * On click, clears the web activity's current loader. It then stores a new TopListToast for the
 * game's package name as the loader and adds it to the window.
 */
package com.ralvera.activity;

import android.view.View;

import com.ralvera.model.Game;

import unnamed.TopListToast;

final class WebLoadClickListener implements View.OnClickListener {
	final WebActivity activity;
	final Game game;

	WebLoadClickListener(WebActivity activity, Game game) {
		this.activity = activity;
		this.game = game;
	}

	@Override
	public final void onClick(View view) {
		WebActivity.clearLoading(activity);
		activity.loader = new TopListToast(activity, game.getPackageName());
		activity.loader.addToWindow();
	}
}
