/*
 * Keeps the application context in a static field for code that has no context of its own. Builds
 * the shared AppPackageManager the first time it is asked for. Both depend on onCreate having run.
 */
package com.ralvera;

import android.content.Context;

import com.ralvera.model.CurrentUser;

import unnamed.AppPackageManager;

/**
 * The process-wide application. It keeps the application context and the shared app info cache
 * for the classes that have no context of their own, and restores the signed-in user and the
 * social network sessions at start.
 */
public class Application extends android.app.Application
{
	private static Context context;
	private static AppPackageManager appInfoCache;

	/**
	 * Set by the installed-package scan when a package with the marker prefix is installed.
	 */
	public static boolean initialized = false;

	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Set before restoreSession, so code that restoreSession reaches can already call
		// getContext.
		context = getApplicationContext();
		CurrentUser.restoreSession();
	}

	public static Context getContext() 
	{
		return context;
	}

	/**
	 * Created on first use; also serves as the lock around the cached package sets.
	 */
	public static synchronized AppPackageManager getAppInfoCache() 
	{
		if (appInfoCache == null) 
		{
			// Built from the stored context, so it must not be asked for before onCreate runs.
			appInfoCache = new AppPackageManager(context);
		}
		return appInfoCache;
	}
}
