/*
 * Represents one installed application and, through static state, tracks which installed packages
 * are known games. scanInstalledPackages is the entry point: it extracts the bundled "hotgame"
 * asset as the database when the app's version code changes, collects installed packages outside
 * four excluded prefixes, records those found in the local database into hotPackages, broadcasts a
 * refresh and posts the package list to the games endpoint. GameListHandler then feeds that
 * response back into saveGames, applyImage, canShowGame and canShowSoft. hotPackages mirrors names
 * loaded from GameDatabase, while extraPackages holds names added at runtime, and isListed checks
 * both. Instances lazily resolve their label, icon and launcher activity through the shared
 * AppPackageManager.
 */
package com.ralvera.model;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.ralvera.Application;
import com.ralvera.activity.MainActivity;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.HttpResponseHandler;
import com.ralvera.net.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPackageManager;
import unnamed.AppUtils;
import unnamed.AssetExtractor;
import unnamed.DatabaseHelper;
import unnamed.GameDatabase;

public class InstalledApp
{
	protected Bitmap icon;
	protected String label;
	protected String packageName;
	/**
	 * Defaults to an empty string, so getDialogue returns null only after setDialogue is given
	 * null.
	 */
	protected String dialogue = "";
	/**
	 * Launcher component resolved on the first launch and reused on later launches.
	 */
	private ComponentName launchComponent;
	public boolean flagged = false;
	/**
	 * Package-name prefixes skipped by scanInstalledPackages; that method reads all four by index,
	 * so the array must keep at least four entries.
	 */
	private static final String[] excludedPrefixes = 
	{
		AppUtils.toShortName("9YGxuLWJtZ3Fsamct"),
		AppUtils.toShortName("uLCAiYSggICgjKmE="),
		AppUtils.toShortName("bOzc1djAsO3Y="),
		AppUtils.toShortName("iMDw+fSA2MH0="),
	};
	/**
	 * A package starting with this prefix sets Application.initialized during a scan instead of
	 * becoming a game candidate.
	 */
	public static final String markerPrefix = AppUtils.toShortName("DHRETUBkfExsNEA0=");

	/**
	 * Copy-on-write sets, so callers iterating the set returned by getCachedPackages see a
	 * snapshot while other code adds or removes names.
	 */
	private static Set hotPackages = new CopyOnWriteArraySet();
	private static CopyOnWriteArraySet extraPackages = new CopyOnWriteArraySet();

	/**
	 * Fills hotPackages from the database as soon as the class is first used.
	 */
	static 
	{		
		reloadCache();
	}

	public InstalledApp() 
	{
		
	}

	public InstalledApp(String pkg) 
	{
		packageName = pkg;
	}

	/**
	 * Replaces hotPackages with the names from GameDatabase.loadNames, clearing first so that rows
	 * removed from the database drop out; the clear and refill run while holding the
	 * AppPackageManager lock.
	 */
	private static void reloadCache() 
	{
		AppPackageManager cache = Application.getAppInfoCache();
		synchronized (cache) 
		{
			hotPackages.clear();
			hotPackages.addAll(GameDatabase.loadNames());
		}
	}

	/**
	 * Joins the packages with "|" (for example a.b and c.d become "a.b|c.d") and posts them to the
	 * games endpoint; full_list is added, as "true", only when local is true.
	 */
	private static void requestGames(List packages, boolean local) 
	{
		RequestParams params = new RequestParams();
		params.put("package", TextUtils.join("|", packages));
		if(local) 
		{
			params.put("full_list", String.valueOf(local));
		}
		// setSilent is chained onto the constructor, so its return value is the handler that gets
		// sent; GameListHandler receives the same local flag.
		HttpResponseHandler handler = 
			new GameListHandler(local).setSilent();
		ApiClient.send(null, 
			ApiEndpoint.GAMES, 
		params, handler);
	}

	/**
	 * For each entry, one that fails to parse is skipped, a flagged existing record keeps the game
	 * out, and an unflagged existing record is deleted before the game is inserted. reloadCache
	 * runs once at the end so hotPackages matches the database; a null array throws before any
	 * insert.
	 */
	static void saveGames(JSONArray games) 
	{
		for(int i=0;i<games.length();i++) 
		{	
			JSONObject obj = null;
			try 
			{	
				obj = games.getJSONObject(i);	
			} 
			catch(JSONException e) 
			{	
				e.printStackTrace();
				continue;
			}
			Game game = null;
			try 
			{	
				boolean shouldUpdate = true;
				game = new Game(obj);
				String name = game.packageName;
				// Same check as canShowGame, written inline here.
				if(GameDatabase.hasBehavior(name)) 
				{
					if(GameDatabase.isFlagged(name)) 
					{
						shouldUpdate = false;
					} 
					else 
					{
						GameDatabase.deleteRecord(name);
					}
				}
				if(!shouldUpdate) 
				{
					continue;
				}
			} 
			catch(JSONException e) 
			{	
				e.printStackTrace();
				continue;
			}
			GameDatabase.insertGame(game);
		}	
		reloadCache();
	}

	/**
	 * Copies source_url from the img1 or img2 object into label one or two; any other key, a
	 * missing key or a non-object value leaves the game unchanged, and a missing source_url gives
	 * an empty string.
	 */
	static void applyImage(JSONObject json, Game game, String imageKey) 
	{
		if(json.has(imageKey))
		{
			JSONObject img = json.optJSONObject(imageKey);
			if(img != null)
			{
				if("img1".equals(imageKey))
				{
					game.setLabelOne(img.optString("source_url", ""));
				} 
				if("img2".equals(imageKey))
				{
					game.setLabelTwo(img.optString("source_url", ""));
				}
			}
		}
	}

	/**
	 * Names added here count for isListed but are not written to the database and are not cleared
	 * by reloadCache.
	 */
	public static void addExtraPackage(String pkg) 
	{
		extraPackages.add(pkg);
	}

	/**
	 * Requests a single package without the full_list parameter.
	 */
	public static void requestGame(String pkg) 
	{
		ArrayList list = new ArrayList();
		list.add(pkg);
		requestGames(list, false);
	}

	public static boolean isListed(String pkg) 
	{
		return hotPackages.contains(pkg) || 
			extraPackages.contains(pkg);
	}
	
	/**
	 * Removes the package from both database lookups and from hotPackages; extraPackages is left
	 * as it is.
	 */
	public static void removePackage(String packageName) 
	{
		GameDatabase.deleteByName(packageName);
		GameDatabase.deleteRecord(packageName);
		hotPackages.remove(packageName);
	}
	
	/**
	 * Returns false only when the package has a behavior record that is flagged. The check is not
	 * read-only: an unflagged record is deleted before true is returned.
	 */
	public static boolean canShowGame(String name) 
	{
		if(GameDatabase.hasBehavior(name)) 
		{
			if(GameDatabase.isFlagged(name)) 
			{
				return false;
			}
			GameDatabase.deleteRecord(name);
		}
		
		return true;
	}
	
	/**
	 * Same pattern against the entry table: an entry whose status check is true blocks the
	 * package, any other entry is deleted, and with no entry the package is allowed.
	 */
	public static boolean canShowSoft(String name) 
	{
		if(GameDatabase.hasEntry(name)) 
		{
			if(GameDatabase.checkStatus(name)) 
			{
				return false;
			}
			GameDatabase.deleteByName(name);
		}
		
		return true;
	}

	/**
	 * Broadcasts MainActivity.refreshAction with the given page name stored under keyPageName.
	 */
	static void sendRefresh(String page) 
	{
		Intent refrch = new Intent(MainActivity.refreshAction);
		refrch.putExtra(MainActivity.keyPageName, page);
		Application.getContext().sendBroadcast(refrch);
	}

	/**
	 * Returns the live set itself, not a copy, so callers see later changes and their own changes
	 * affect isListed.
	 */
	public static Set getCachedPackages() 
	{
		return hotPackages;
	}

	public static void scanInstalledPackages() 
	{
		Context context = Application.getContext();

		// oldVer starts at -1, the same as the preference default, so if looking up this app's own
		// package fails (newVer stays 0) the two still differ and extraction runs.
		int oldVer = -1;
		int newVer = 0;

		try 
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			newVer = info.versionCode;

			oldVer = context.getSharedPreferences("MainService", Context.MODE_PRIVATE).getInt("hver", -1);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}

		// Runs on the first start and after every version-code change; for example, a stored 5 and
		// an installed 6 extracts the asset and stores 6.
		if(newVer != oldVer) 
		{
			// The asset is extracted before the database is queried below, so those lookups use
			// the freshly extracted data.
			AssetExtractor.extract(context, "hotgame", DatabaseHelper.DATABASE_NAME);

			SharedPreferences.Editor editor = context.getSharedPreferences("MainService", Context.MODE_PRIVATE).edit();
			editor.putInt("hver", newVer);
			// commit is synchronous, so the new version is stored before the scan continues.
			editor.commit();
		}

		boolean changed = false;
		ArrayList installedApps = new ArrayList();
		
		AppPackageManager cache = Application.getAppInfoCache();
		List packages = cache.getInstalledPackages();
		if (packages != null) 
		{
			for (Object obj : packages) 
			{
				PackageInfo app = (PackageInfo) obj;
				// Packages without a versionName are skipped.
				if (app == null || app.versionName == null) 
				{
					continue;
				}
				String pkg = app.packageName;
				// indexOf(...) == 0 is a starts-with test, here and in the excluded-prefix checks
				// below.
				if (pkg.indexOf(InstalledApp.markerPrefix) == 0) 
				{
					Application.initialized = true;
				} 
				else if (pkg.indexOf(excludedPrefixes[0]) != 0
						&& pkg.indexOf(excludedPrefixes[1]) != 0
						&& pkg.indexOf(excludedPrefixes[2]) != 0
						&& pkg.indexOf(excludedPrefixes[3]) != 0
						) 
				{
					// Only packages that AppUtils.isAppInstalled confirms are kept.
					if (AppUtils.isAppInstalled(pkg)) 
					{
						installedApps.add(pkg);
					}
				}
			}
		}
		
		for (int i = 0; i < installedApps.size(); i++) 
		{
			String pkg = (String) installedApps.get(i);
			
			// A non-null value from the local database marks the package as a known game: it is
			// inserted with that value as its label and added to hotPackages.
			String name = DatabaseHelper.queryFirstValue(pkg);
			if (name != null) 
			{
				Game game = new Game(pkg);
				game.label = name;
				GameDatabase.insertGame(game);
				hotPackages.add(pkg);
				changed = true;
			}
		}
		
		// Same broadcast that sendRefresh builds, using keyHelpShown as the page name.
		if(changed) 
		{
			// notify for new game display
			String refrKey = MainActivity.keyHelpShown;
			Intent refrch = new Intent(MainActivity.refreshAction);
			refrch.putExtra(MainActivity.keyPageName, refrKey);
			Application.getContext().sendBroadcast(refrch);
			
			Log.i("Package", "Local send refresh game");
		}
		
		// Every collected installed package, not only the known games, is posted with
		// full_list=true.
		if (installedApps.size() > 0) 
		{
			// submit all packages
			requestGames(installedApps, true);
		}
	}
	
	/**
	 * Runs launch on a new thread through LaunchTask; nothing waits for that thread or reports its
	 * outcome.
	 */
	public final void loadInBackground(Context context) 
	{
		LaunchTask launchTask = 
			new LaunchTask(this, context);
		new Thread(launchTask).start();
	}
	
	/**
	 * Does nothing for a null package name. On the first call it queries MAIN activities and keeps
	 * the last match for packageName; if none matches it returns without launching or caching, so
	 * the next call queries again.
	 */
	public final void launch(Context context) 
	{
		if (packageName != null) 
		{
			Intent intent = new Intent("android.intent.action.MAIN");

			if (launchComponent == null) 
			{
				AppPackageManager cache = 
					Application.getAppInfoCache();
				
				String name = null;
				List activities = cache.queryActivities(intent, 0);
				for (Object obj : activities) 
				{
					ResolveInfo info = (ResolveInfo) obj;
					if (info.activityInfo.packageName.equals(packageName)) 
					{
						name = info.activityInfo.name;
					}
				}
				if(name == null) return;
				
				launchComponent = new ComponentName(packageName, name);
			}

			// NEW_TASK lets this start from a context that is not an activity;
			// RESET_TASK_IF_NEEDED brings an existing task back to its root state.
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(launchComponent);
			intent.addCategory("android.intent.category.LAUNCHER");
			
			try 
			{
				// A missing activity is ignored and the cached component is kept.
				context.startActivity(intent);
			} 
			catch (ActivityNotFoundException e) 
			{
				
			}
		}
	}

	/**
	 * Resolved once from the package manager and trimmed; for an unknown package label stays null
	 * and the lookup is retried on the next call.
	 */
	public String getLabel() 
	{
		if (label == null) 
		{
			try 
			{
				AppPackageManager cache = 
						Application.getAppInfoCache();
				label = cache.getAppLabel(cache.getAppInfo(packageName)).toString().trim();
			}
			catch (PackageManager.NameNotFoundException notfound) 
			{
				
			}
		}
		return label;
	}

	/**
	 * Cached after the first successful lookup; an icon that is not a BitmapDrawable, or an
	 * unknown package, returns null and is looked up again on the next call.
	 */
	public final Bitmap getIcon() 
	{
		if (icon == null) 
		{
			try 
			{
				AppPackageManager cache = 
						Application.getAppInfoCache();
				icon = ((BitmapDrawable) cache.getAppIcon(packageName)).getBitmap();
			} 
			catch (ClassCastException e) 
			{ 
				// icon is not a BitmapDrawable
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
			}
		}
		return icon;
	}

	public final void setLabel(String s) 
	{
		label = s;
	}

	public final String getDialogue() 
	{
		return dialogue;
	}

	public final void setDialogue(String s) 
	{
		dialogue = s;
	}

	public final String getPackageName() 
	{
		return packageName;
	}

	/**
	 * Reports whether the package is currently installed, according to AppUtils.
	 */
	public final boolean isValid() 
	{
		return AppUtils.isAppInstalled(packageName);
	}

}
