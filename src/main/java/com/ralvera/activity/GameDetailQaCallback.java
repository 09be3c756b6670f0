/*
 * HTTP response handler for a game detail screen's question list. On success it resets the
 * adapter, binds the game, appends the "user_qa" array and stops paging when a short page arrives.
 * On success or failure it ends the loading state.
 */
package com.ralvera.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralvera.net.HttpResponseHandler;

final class GameDetailQaCallback extends HttpResponseHandler {
	final GameDetail detail;

	GameDetailQaCallback(GameDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onFailure(Throwable e) {
		GameDetail.finishLoading(detail);
	}

	@Override
	public final void onSuccess(JSONObject data) {
		try {
			detail.adapter.clear();
			detail.adapter.setGame(detail.game);
			JSONArray list = data.getJSONArray("user_qa");
			detail.adapter.addQuestions(list);
			if (list.length() > 0) {
				detail.adapter.notifyDataSetChanged();
			}
			// A page with fewer than 15 items is taken as the last one; for example, 9 results
			// turn off load-more.
			if (list.length() < 15) {
				GameDetail.stopLoadMore(detail);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// Runs whether or not parsing threw, so a malformed response still ends loading.
		GameDetail.finishLoading(detail);
	}

	@Override
	public final void handleJson(JSONObject data) {
		// Raw JSON goes through the same success path.
		onSuccess(data);
	}
}
