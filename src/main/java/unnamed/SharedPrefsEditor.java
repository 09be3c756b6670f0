/*
 * Runs one preferences edit as a template: execute opens the private preferences file named at
 * construction, passes its editor to onEditorReady and then commits, so subclasses only put values
 * and need not commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvera.Application;

/**
 * One edit of a named preferences file: execute opens the editor, lets the subclass fill it and
 * commits it.
 */
public abstract class SharedPrefsEditor 
{
	private final String prefsName;

	public SharedPrefsEditor(String prefsName) 
	{
		this.prefsName = prefsName;
	}

	public abstract void onEditorReady(SharedPreferences.Editor editor);

	public final void execute() 
	{
		SharedPreferences.Editor editor = Application.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		onEditorReady(editor);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}
}
