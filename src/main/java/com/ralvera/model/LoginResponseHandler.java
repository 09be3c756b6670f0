/*
 * Handles a login response: when the error code field is 0 it stores the returned nickname and two
 * identity values on CurrentUser, sets the icon from the account, reapplies CurrentUser's own JSON
 * and calls the callback. A nonzero code or any exception leaves the callback uncalled and only
 * logs the exception.
 */
package com.ralvera.model;

import com.ralvera.net.HttpResponseHandler;

import org.json.JSONObject;

import unnamed.AppUtils;

final class LoginResponseHandler extends HttpResponseHandler
{
	final String account;
	final ResultCallback callback;
	
	LoginResponseHandler(String account, ResultCallback callback) {
		this.account = account;
		this.callback = callback;
	}
	
	@Override
	public final void handleJson(JSONObject json) {	
		try {	
			int error = json.getInt(AppUtils.toShortName("qKCQvLg=="));
			if(error == 0) {
				String name = json.getString(AppUtils.toShortName("FEhUfFw=="));
				String identity = json.getString(AppUtils.toShortName("CEB0cFw0QDQA="));
				String secondIdentity = json.getString(AppUtils.toShortName("lJQk/MjM4Ij8iLw=="));
				CurrentUser.updateNick(name);
				CurrentUser.updateIcon(account);
				CurrentUser.setIdentity(identity);
				CurrentUser.setSecondaryIdentity(secondIdentity);
				// toJson is called only after the four updates above, so the reapplied data is
				// built after them.
				CurrentUser.applyUserData(CurrentUser.toJson());
				callback.onComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
