/*
 * Provides static helpers over the wifi, bluetooth and audio services and the settings store from
 * DeviceUtil.prefs. saveState records whether wifi, bluetooth and music sound are on, and
 * restoreState reads those flags back and reapplies them. saveState therefore has to run before
 * anything is changed, or restoreState falls back to its defaults. The mode and policy getters
 * read settings with a default of 0, and the network helpers act only through wifi.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's network, bluetooth and sound as the game bar changes them while a game runs: the
 * state before the game is saved first and put back when the game leaves.
 */
public final class SystemSettings 
{
	public static final int DEFAULT_NETWORK = ConnectivityManager.TYPE_MOBILE;
	/** Prefix of the per-game network policy setting; 3 turns the network off for the game. */
	static final String POLICY = "net_policy_";

	private static SharedPreferences prefs(Context context) 
	{
		return DeviceUtil.prefs(context);
	}

	private static WifiManager wifi(Context context) 
	{
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static AudioManager audio(Context context) 
	{
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** The network setting for games; 2 turns the network off while one runs. */
	public static int getNetworkMode(Context context) 
	{
		return prefs(context).getInt("net_mode", 0);
	}

	/** The bluetooth setting for games; 2 turns bluetooth off while one runs. */
	public static int getBluetoothMode(Context context) 
	{
		return prefs(context).getInt("bt_mode", 0);
	}

	public static int getNetworkPolicy(Context context, String pkg) 
	{
		// For example, pkg a.b reads key net_policy_a.b, and a missing key gives 0.
		return prefs(context).getInt(POLICY + pkg, 0);
	}

	public static void saveState(Context context) 
	{
		// getDefaultAdapter returns null on a device without bluetooth, which is saved as off.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		prefs(context).edit()
			.putBoolean("saved_wifi", wifi(context).isWifiEnabled())
			.putBoolean("saved_bt", bt != null && bt.isEnabled())
			.putBoolean("saved_sound", isSoundOn(context))
			.commit();
	}

	/**
	 * Puts back the network, bluetooth and sound that saveState found.
	 */
	public static void restoreState(Context context) 
	{
		SharedPreferences p = prefs(context);
		// When nothing was saved, wifi is turned on, bluetooth is left untouched and sound is
		// restored.
		wifi(context).setWifiEnabled(p.getBoolean("saved_wifi", true));
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// This only ever turns bluetooth on; an adapter that was saved as off is not switched off
		// here.
		if (bt != null && p.getBoolean("saved_bt", false)) 
		{
			bt.enable();
		}
		// A saved_sound of false does nothing, so a stream that is muted now stays as it is.
		if (p.getBoolean("saved_sound", true)) 
		{
			DeviceUtil.restoreSound(context);
		}
	}

	public static void resetNetworkMode(Context context) 
	{
		// Only wifi is switched off; mobile data is not touched here.
		disableNetwork(context);
	}

	public static void resetBluetoothMode(Context context) 
	{
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		if (bt != null) 
		{
			bt.disable();
		}
	}

	public static boolean isNetworkEnabled(Context context) 
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The active network is null when there is none, and a network that is still connecting
		// counts as off.
		return info != null && info.isConnected();
	}

	public static void disableNetwork(Context context) 
	{
		wifi(context).setWifiEnabled(false);
	}

	/**
	 * Makes type carry the traffic: wifi on for TYPE_WIFI, off so that mobile data is used
	 * otherwise.
	 */
	public static void switchNetwork(Context context, int type, String name) 
	{
		// For example, TYPE_WIFI enables wifi, and TYPE_MOBILE or any other type disables it.
		wifi(context).setWifiEnabled(type == ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isSoundOn(Context context) 
	{
		// On means the music stream is not muted, even if its volume is zero.
		return !audio(context).isStreamMute(AudioManager.STREAM_MUSIC);
	}

	public static void muteSound(Context context) 
	{
		// Flags 0 changes the mute state without showing the volume UI.
		audio(context).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
	}
}
