/*
 * Writes boolean settings and one-time flags to the "MainService" preferences and wraps a few
 * system services. Setters go through put with commit, so the value is on disk when they return.
 * PermissionUtils reads SOUND_OFF, SPEED_UP and SMS_ON back from the same file. The per-game
 * network policy is stored under SystemSettings.POLICY followed by the package name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The settings the main screen's toggles change and the service applies while a game runs, and
 * the device facts they rest on. PermissionUtils reads the same settings back.
 */
public final class DeviceUtil 
{
	/**
	 * PermissionUtils reads these same keys, so renaming one here changes what it sees.
	 */
	static final String SOUND_OFF = "sound_off";
	static final String SPEED_UP = "speed_up";
	static final String SMS_ON = "sms_on";

	static SharedPreferences prefs(Context context) 
	{
		// The same file PrefsHelper.getPrefs opens, so the two classes see each other's values.
		return context.getSharedPreferences("MainService", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, boolean value) 
	{
		// commit writes synchronously, unlike PrefsHelper.commitAsync.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setSoundOff(Context context, boolean on) 
	{
		put(context, SOUND_OFF, on);
	}

	/**
	 * Unmutes the media sound that a game start muted.
	 */
	public static void restoreSound(Context context) 
	{
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Flags of 0 show no volume panel.
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
	}

	public static boolean isFirstSoundToggle(Context context) 
	{
		// The flag defaults to false, so this stays true until markSoundToggleShown has run once.
		return !prefs(context).getBoolean("sound_toggle_shown", false);
	}

	public static void markSoundToggleShown(Context context) 
	{
		put(context, "sound_toggle_shown", true);
	}

	public static void setSpeedUp(Context context, boolean on) 
	{
		put(context, SPEED_UP, on);
	}

	public static boolean isFirstSpeedUpToggle(Context context) 
	{
		return !prefs(context).getBoolean("speedup_toggle_shown", false);
	}

	public static void markSpeedUpToggleShown(Context context) 
	{
		put(context, "speedup_toggle_shown", true);
	}

	public static void setSmsEnabled(Context context, boolean on) 
	{
		put(context, SMS_ON, on);
	}

	/**
	 * True while the alert about messages shown over a game has not been given yet.
	 */
	public static boolean hasAlertPermission(Context context) 
	{
		// Reads the flag that requestAlertPermission sets, so it turns false after the first call
		// and grants nothing itself.
		return !prefs(context).getBoolean("sms_alert_shown", false);
	}

	/**
	 * Records that the alert about messages over a game was given.
	 */
	public static void requestAlertPermission(Context context) 
	{
		put(context, "sms_alert_shown", true);
	}

	/**
	 * Whether the network choice made for a game is kept for its next start.
	 */
	public static boolean shouldSaveGameState(Context context) 
	{
		// Defaults to true when the key was never written.
		return prefs(context).getBoolean("save_game_state", true);
	}

	/**
	 * Keeps the network policy for a game, which the game bar applies at its next start.
	 */
	public static void saveGameState(Context context, String pkg, int policy) 
	{
		// One int per package. The bar reads it back under the same key.
		prefs(context).edit().putInt(SystemSettings.POLICY + pkg, policy).commit();
	}

	/**
	 * Opens the screen where the user lets the app change system settings.
	 */
	public static void openPermissionSettings(Context context) 
	{
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
				Uri.parse("package:" + context.getPackageName()));
		// NEW_TASK lets this start from a context that is not an activity, such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isMuted(Context context) 
	{
		// Delegates, so both classes read the same key.
		return PermissionUtils.isSoundOffEnabled(context);
	}

	public static boolean isMessageOn(Context context) 
	{
		return PermissionUtils.isSmsEnabled(context);
	}

	/**
	 * The display's size and density, for a screen capture.
	 */
	public static DisplayMetrics getScreenParam() 
	{
		// The system resources need no context to be passed in.
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * Whether the app may show its windows over other apps.
	 */
	public static boolean hasOverlayPermission(Context context) 
	{
		return Settings.canDrawOverlays(context);
	}

	/**
	 * The quarter turns of a display rotation (Surface.ROTATION_*): 1 for 90 degrees, 2 for 180
	 * and 3 for 270.
	 */
	public static int getOrientation(int rotation) 
	{
		// Keeps only the low two bits, so 3 gives 3 and 5 gives 1.
		return rotation & 3;
	}
}
