/*
 * Preferences edit task that writes one string value under one key in the named preferences file,
 * through the onEditorReady hook of SharedPrefsEditor.
 */
package com.ralvera.model;

import android.content.SharedPreferences;

import unnamed.SharedPrefsEditor;

final class StringPrefWriter extends SharedPrefsEditor {
	final String key;
	final String value;
	
	StringPrefWriter(String prefsName, String key, String value) {
		super(prefsName);
		this.key = key;
		this.value = value;
	}
	
	@Override
	public final void onEditorReady(SharedPreferences.Editor editor) {
		editor.putString(key, value);
	}
}
