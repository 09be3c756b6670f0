/*
 * Handles the reply to a request tied to cacheKey by clearing locally cached files. Success and
 * failure both delete the files in the app's files directory whose names start with "beh_" or
 * "2012". Only success also removes the database entry for cacheKey.
 */
package com.ralvera.model;

import android.content.Context;

import com.ralvera.net.HttpResponseHandler;

import java.io.File;

import org.json.JSONObject;

import unnamed.GameDatabase;

final class CacheCleanupCallback extends HttpResponseHandler {
	final Long cacheKey;
	final Context context;
	
	CacheCleanupCallback(Long cacheKey, Context context) {
		this.cacheKey = cacheKey;
		this.context = context;
	}

	// Deletes the "beh_" and "2012" files in the app's files directory
	private void clearCache(final boolean deleteCacheKey) {
		if (deleteCacheKey) {
			GameDatabase.deleteById(cacheKey);
		}

		// Uses the application context's files directory, so the same directory is cleared
		// whichever context was passed in.
		File[] fileList = context.getApplicationContext().getFilesDir().listFiles();
		for (int i = 0; i < fileList.length; i++) {
			String fileName = fileList[i].getName();
			// indexOf(...) == 0 is a prefix test: "beh_1" matches, "old_beh_1" does not.
			if (fileName.indexOf("beh_") == 0 || fileName.indexOf("2012") == 0)
				fileList[i].delete();
		}
	
	}

	@Override
	public final void onFailure(final Throwable error) {
		clearCache(false);
	}

	@Override
	public final void onSuccess(final JSONObject json) {
		clearCache(true);
	}
}
