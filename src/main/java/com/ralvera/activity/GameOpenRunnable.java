package com.ralvera.activity;

import com.ralvera.model.Game;

final class GameOpenRunnable implements Runnable
{
    final MainActivity activity;
    final Game game;
    final int position;

	/**
	 * Instantiates a new game open runnable.
	 * 
	 * @param game
	 *            the game
	 * @param position
	 *            the position
	 */
	GameOpenRunnable(MainActivity activity, Game game, int position)
	{
		super();
        this.activity = activity;
		this.game = game;
		this.position = position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Removes the game at position, passing false as the flag.
		activity.removeGameFromList(game, false, position);
	}

}
