/*
 * Handles an HTTP JSON response by passing the whole object straight to CurrentUser.applyUserData.
 */
package com.ralvera.model;

import com.ralvera.net.HttpResponseHandler;

import org.json.JSONObject;

final class CurrentUserResponseHandler extends HttpResponseHandler 
{
	@Override
	public final void handleJson(JSONObject response) {
		CurrentUser.applyUserData(response);
	}
}
