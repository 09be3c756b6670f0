/*
 * Takes one snapshot of up to 100 running services and all installed applications when
 * constructed, then answers lookups against that snapshot until release drops it. findInstalledApp
 * maps a process name to its ApplicationInfo but returns null when that app's package has a
 * running service in the snapshot.
 */
package com.ralvera.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public final class RunningAppFilter 
{
	private List runningServices;
	private List installedApps;
	/**
	 * Upper bound passed to getRunningServices; services beyond the first 100 are not seen.
	 */
	private final int maxServices = 100;
	
	public RunningAppFilter(Context context, ActivityManager am)
	{
		Context appContext = context.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		
		// A null ActivityManager leaves runningServices null, which findInstalledApp treats as no
		// running services.
		runningServices = 
			(am != null) ? 
			am.getRunningServices(maxServices) : null;
		
		// GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled but kept their data.
		installedApps = 
			pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}
	
	/**
	 * Returns the first installed app whose processName equals the argument, or null when the name
	 * is null, nothing matches, or the app's package has a running service. Must not be called
	 * after release, because installedApps is then null.
	 */
	public final ApplicationInfo findInstalledApp(String processName) 
	{
		boolean hasService = false;
		if(processName == null) return null;
		
		ApplicationInfo appInfo = null;
		for (Object installedApp : installedApps) 
		{
			if(processName.equals(
				(appInfo = (ApplicationInfo) installedApp).processName)
			){
				String packageName = null;
				if((packageName = appInfo.packageName) != null) 
				{
					if(packageName.length() > 0) 
					{
						if(runningServices != null) 
						{	
							for (int i = 0; i < runningServices.size(); i++)
							{
								ActivityManager.RunningServiceInfo service = 
									(ActivityManager.RunningServiceInfo) 
									runningServices.get(i);
								
								if (service != null && 
									packageName.equals(
										service.service.getPackageName())
								){
										hasService = true;
										break;
								}
							}
						}
					}
				}
				// The first matching app decides the result and later apps sharing the process
				// name are never checked; an empty or null package name skips the service check
				// and returns the app.
				return (hasService) ? null : appInfo;
			}
		}
		return null; // app not found in package manager
	}
	
	/**
	 * Clears and drops both lists, after which the object can no longer answer lookups.
	 */
	public final void release() 
	{
		if(installedApps != null) 
		{
			installedApps.clear();
			installedApps = null;
		}
		if(runningServices != null) 
		{
			runningServices.clear();
			runningServices = null;
		}
	}
}
