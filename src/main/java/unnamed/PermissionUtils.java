/*
 * Reads back the toggles DeviceUtil writes, from the same preferences, and checks Wi-Fi and mobile
 * connectivity. once and done pair up: each hint's query is true until its clear method stores
 * true under the key, and false after that. isOtherAppsReady inverts this and is true only after
 * setOtherAppsReady.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The main screen's settings and one-time hints, read back from the preferences DeviceUtil
 * writes, and the connection state.
 */
public final class PermissionUtils 
{
	private static SharedPreferences prefs(Context context) 
	{
		// The same file DeviceUtil writes, so its keys are read here.
		return DeviceUtil.prefs(context);
	}

	/**
	 * True until cleared: the key records that the hint was done with.
	 */
	private static boolean once(Context context, String key) 
	{
		// A missing key defaults to false, so a fresh install shows every hint.
		return !prefs(context).getBoolean(key, false);
	}

	private static void done(Context context, String key) 
	{
		// commit writes synchronously before it returns.
		prefs(context).edit().putBoolean(key, true).commit();
	}

	public static boolean isSoundOffEnabled(Context context) 
	{
		// All three toggles default to off.
		return prefs(context).getBoolean(DeviceUtil.SOUND_OFF, false);
	}

	public static boolean isSpeedUpEnabled(Context context) 
	{
		return prefs(context).getBoolean(DeviceUtil.SPEED_UP, false);
	}

	public static boolean isSmsEnabled(Context context) 
	{
		return prefs(context).getBoolean(DeviceUtil.SMS_ON, false);
	}

	public static boolean shouldShowBottomHint(Context context) 
	{
		return once(context, "bottom_hint_done");
	}

	public static void clearBottomHint(Context context) 
	{
		done(context, "bottom_hint_done");
	}

	public static boolean needsGameListSync(Context context) 
	{
		return once(context, "game_list_synced");
	}

	public static void clearGameListSync(Context context) 
	{
		done(context, "game_list_synced");
	}

	public static boolean isOtherAppsReady(Context context) 
	{
		// Inverted: false until setOtherAppsReady runs.
		return !once(context, "other_apps_ready");
	}

	public static void setOtherAppsReady(Context context) 
	{
		done(context, "other_apps_ready");
	}

	public static boolean shouldShowHelp(Context context) 
	{
		return once(context, "help_done");
	}

	public static void clearHelp(Context context) 
	{
		done(context, "help_done");
	}

	public static boolean shouldShowFirstPressAlert(Context context) 
	{
		return once(context, "first_press_done");
	}

	public static void clearFirstPressAlert(Context context) 
	{
		done(context, "first_press_done");
	}

	private static boolean isConnected(Context context, int type) 
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when the device has no network of that type, which counts as not connected.
		NetworkInfo info = cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) 
	{
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) 
	{
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}
}
