/*
 * Opens the shared "MainService" preferences from the application context, the same file
 * DeviceUtil uses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvera.Application;

/**
 * The app's own settings, kept in the "MainService" preferences.
 */
public final class PrefsHelper 
{
	public static SharedPreferences getPrefs() 
	{
		return Application.getContext().getSharedPreferences("MainService", Context.MODE_PRIVATE);
	}

	/**
	 * Writes the edit to disk off the calling thread.
	 */
	public static void commitAsync(SharedPreferences.Editor editor) 
	{
		// apply updates memory at once, so a read right after sees the new value even before the
		// disk write ends.
		editor.apply();
	}
}
