/*
 * Runnable that writes a received game list into the local game database and then notifies the
 * main screen. Category-3 games replace any existing record and get a flag set. Other valid games
 * are reinserted with fixed flags. The list is then emptied, and message 13 reaches the activity's
 * handler only if something was written.
 */
package com.ralvera.activity;

import com.ralvera.model.Game;

import java.util.List;

import unnamed.GameDatabase;

final class GameListUpdater implements Runnable {
	final MainActivity activity;
	final List games;

	GameListUpdater(MainActivity activity, List received) {
		this.activity = activity;
		this.games = received;
	}

	@Override
	public final void run() {
		boolean stateChanged = false;
		for (int i = 0; i < games.size(); i++) {
			Game game = (Game) games.get(i);
			if (game.isValid()) {
				if (game.getCategory() == 3) {
					// Delete-then-insert prevents a duplicate record for the same package name.
					if (GameDatabase.hasBehavior(game.getPackageName())) {
						GameDatabase.deleteRecord(game.getPackageName());
					}
					GameDatabase.insertGame(game);
					GameDatabase.setFlag(game.getPackageName());
					stateChanged = true;
				} else {
					// Starts as the received game and is replaced by the stored copy when one
					// exists, so the saved data survives the delete and reinsert.
					Game existed = game;
					if (GameDatabase.hasEntry(game.getPackageName())) {
						Game stored = GameDatabase.getGame(game.getPackageName());
						GameDatabase.deleteByName(game.getPackageName());
						if (stored != null) {
							existed = stored;
						}
					}
					GameDatabase.insertGameWithFlags(existed, 1, 1, 0, 1);
					stateChanged = true;
				}
			}
		}
		games.clear();
		if (stateChanged) {
			activity.handler.sendEmptyMessage(13);
		}
	}
}
