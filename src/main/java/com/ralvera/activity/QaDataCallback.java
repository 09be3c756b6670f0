/*
 * HTTP response handler that loads a question and its game into the Q&A screen. It builds both
 * models from the "user_qa" and "game" objects, binds the question view, and clears the loading
 * flag on success or failure.
 */
package com.ralvera.activity;

import com.ralvera.model.Game;
import com.ralvera.model.QuestionAnswering;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class QaDataCallback extends HttpResponseHandler {
	final QaActivity activity;

	QaDataCallback(QaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable e) {
		this.activity.views.loading = false;
	}

	@Override
	public final void onSuccess(JSONObject data) {
		try {
			JSONObject qa = data.getJSONObject("user_qa");
			this.activity.questionAnswering = new QuestionAnswering(qa);
			JSONObject game = data.getJSONObject("game");
			this.activity.game = new Game(game);
			// Runs only once both models are set; a missing key throws before binding.
			this.activity.bindQuestion();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// Also reached after a parse error, so loading is released either way.
		this.activity.views.loading = false;
	}

	@Override
	public final void handleJson(JSONObject data) {
		onSuccess(data);
	}
}
