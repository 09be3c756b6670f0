/*
 * Binder that MainService.onBind returns; it writes straight into the service's package-private
 * state.
 */
package com.ralvera;

import android.os.Binder;

/**
 * What the screens bound to the main service hold: the service itself, the listener for its
 * download states, and the way to tell it which game is about to run.
 */
public class ServiceBinder extends Binder 
{
	private final MainService service;

	ServiceBinder(MainService service) 
	{
		this.service = service;
	}

	public MainService getService() 
	{
		return service;
	}

	public void setListener(StateListener listener) 
	{
		// Replaces any earlier listener, since the service keeps only one.
		service.stateListener = listener;
	}

	/**
	 * The game is going to the foreground: the service shows its bar over it.
	 */
	public void onForegroundChanged(String packageName) 
	{
		service.onForegroundChanged(packageName);
	}
}
