/*
 * Callback base for one request's reply. Replies reach handleJson through onSuccess, and uploads
 * take the same route through onUploaded. Errors and upload errors both end in onFailure. So
 * overriding handleJson and onFailure covers every path.
 */
package com.ralvera.net;

import android.util.Log;

import org.json.JSONObject;

/**
 * Receives the reply of one request on the thread that sent it. A reply goes to onSuccess, whose
 * default hands it to handleJson, so a handler overrides whichever of the two it needs. Upload
 * results and errors go the same way.
 */
public class HttpResponseHandler 
{
	private boolean silent;

	/**
	 * Failures of this request are not logged.
	 */
	public HttpResponseHandler setSilent() 
	{
		// Returns this so the flag can be set in the same expression that creates the handler.
		silent = true;
		return this;
	}

	public void onSuccess(JSONObject json) 
	{
		handleJson(json);
	}

	public void handleJson(JSONObject json) 
	{
	}

	public void onFailure(Throwable error) 
	{
		// silent only stops the log line. Subclasses that override onFailure still run.
		if (!silent) 
		{
			Log.w("ApiClient", "request failed", error);
		}
	}

	public void onUploaded(JSONObject json) 
	{
		onSuccess(json);
	}

	public void onError(Throwable error) 
	{
		onFailure(error);
	}

	public void onVideoFailed(long videoId) 
	{
	}
}
