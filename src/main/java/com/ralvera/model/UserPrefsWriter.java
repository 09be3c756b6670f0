/*
 * Preferences edit task that stores the given user JSON, serialized with toString, under the
 * "user" key of the named preferences file.
 */
package com.ralvera.model;

import android.content.SharedPreferences;

import org.json.JSONObject;

import unnamed.SharedPrefsEditor;

final class UserPrefsWriter extends SharedPrefsEditor {
	final JSONObject userJson;
	
	UserPrefsWriter(String prefsName, JSONObject userJson) {
		super(prefsName);
		this.userJson = userJson;
	}
	
	@Override
	public final void onEditorReady(SharedPreferences.Editor editor) {
		editor.putString("user", userJson.toString());
	}
}
