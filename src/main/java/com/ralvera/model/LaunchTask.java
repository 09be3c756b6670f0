/*
 * Runnable that calls launch on the given InstalledApp with the stored context; loadInBackground
 * runs it on a new thread.
 */
package com.ralvera.model;

import android.content.Context;

final class LaunchTask implements Runnable
{
	final InstalledApp owner;
	final Context context;
	LaunchTask(InstalledApp owner, Context context) 
	{
		this.owner = owner;
		this.context = context;
	}
	@Override
	public final void run() 
	{
		owner.launch(context);
	}
}
