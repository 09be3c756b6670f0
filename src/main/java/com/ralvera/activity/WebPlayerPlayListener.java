/*
 * On click, clears the player's current loader. It then stores a new TopListToast for the game's
 * package name as the loader and adds it to the window.
 */
package com.ralvera.activity;

import android.view.View;

import com.ralvera.model.Game;

import unnamed.TopListToast;

final class WebPlayerPlayListener implements View.OnClickListener {
	final WebPlayer player;
	final Game game;

	WebPlayerPlayListener(WebPlayer player, Game game) {
		this.player = player;
		this.game = game;
	}

	@Override
	public final void onClick(View view) {
		WebPlayer.clearLoading(player);
		player.loader = new TopListToast(player, game.getPackageName());
		player.loader.addToWindow();
	}
}
