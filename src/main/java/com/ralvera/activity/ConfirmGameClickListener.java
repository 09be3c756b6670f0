package com.ralvera.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ralvera.model.Game;

final class ConfirmGameClickListener implements View.OnClickListener
{
    final MainActivity activity;
    final Game game;
    final AlertDialog dialog;

	/**
	 * Instantiates a new confirm game click listener.
	 * 
	 * @param game
	 *            the game
	 * @param dialog
	 *            the dialog
	 */
	ConfirmGameClickListener(MainActivity activity, Game game, AlertDialog dialog)
	{
		super();
        this.activity = activity;
		this.game = game;
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// Called before the try, so it runs even if dismissing fails.
		MainActivity.launchPackage(activity, game.getPackageName());
		try
		{
			// Any exception is swallowed, and the steps after the failing one are skipped.
			dialog.dismiss();
			activity.alertDialogHolder.clear();
			MainActivity.clearAlertHolder(activity);
		} catch (Exception e)
		{
		}
	}

}
