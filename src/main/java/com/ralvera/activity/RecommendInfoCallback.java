/*
 * Response handler that sets GameRecommand.game from the reply, or sets infoFailed.
 */
package com.ralvera.activity;

import com.ralvera.model.Game;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * Takes the server's data of the recommended game, whose download address the screen uses.
 */
final class RecommendInfoCallback extends HttpResponseHandler {
	final GameRecommand activity;

	RecommendInfoCallback(GameRecommand activity) {
		this.activity = activity;
	}

	@Override
	public final void handleJson(JSONObject json) {
		// A reply with no game object, or one that Game cannot read, marks the info as failed.
		try {
			activity.game = new Game(json.getJSONObject("game"));
		} catch (Exception e) {
			activity.infoFailed = true;
		}
	}

	@Override
	public final void onFailure(Throwable error) {
		// The base handling runs first, then the flag is set.
		super.onFailure(error);
		activity.infoFailed = true;
	}
}
