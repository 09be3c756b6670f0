/*
 * Caches application labels and icons in two maps keyed by package name and passes other queries
 * straight through to the PackageManager. Nothing is ever removed from the caches, so an app that
 * changes its label or icon keeps the old one for the life of this instance.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

/**
 * Wraps the PackageManager and keeps the labels and icons it has looked up, since those lookups
 * are slow and the grids ask for them again on every bind.
 */
public final class AppPackageManager 
{
	private final PackageManager pm;
	private final HashMap labels = new HashMap();
	private final HashMap icons = new HashMap();

	public AppPackageManager(Context context) 
	{
		this.pm = context.getPackageManager();
	}

	public List getInstalledPackages() 
	{
		return pm.getInstalledPackages(0);
	}

	public List queryActivities(Intent intent, int flags) 
	{
		return pm.queryIntentActivities(intent, flags);
	}

	public ApplicationInfo getAppInfo(String pkg) throws PackageManager.NameNotFoundException 
	{
		return pm.getApplicationInfo(pkg, 0);
	}

	/**
	 * Synchronized so concurrent callers don't race on the map. The lookup itself runs under the
	 * lock, so a second caller waits for the first.
	 */
	public synchronized CharSequence getAppLabel(ApplicationInfo info) 
	{
		CharSequence label = (CharSequence) labels.get(info.packageName);
		if (label == null) 
		{
			label = pm.getApplicationLabel(info);
			labels.put(info.packageName, label);
		}
		return label;
	}

	public synchronized Drawable getAppIcon(String pkg) throws PackageManager.NameNotFoundException 
	{
		Drawable icon = (Drawable) icons.get(pkg);
		if (icon == null) 
		{
			// getApplicationIcon throws NameNotFoundException for a package that isn't installed;
			// the exception leaves before anything is cached.
			icon = pm.getApplicationIcon(pkg);
			icons.put(pkg, icon);
		}
		return icon;
	}
}
