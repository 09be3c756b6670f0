/*
 * HTTP response handler that appends a page of replies from "user_qa" to the Q&A adapter. It marks
 * the list as exhausted when fewer than 15 arrive and clears the loading flag on success or
 * failure.
 */
package com.ralvera.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralvera.net.HttpResponseHandler;

final class QaListCallback extends HttpResponseHandler {
	final QaActivity activity;

	QaListCallback(QaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Throwable e) {
		this.activity.views.loading = false;
	}

	@Override
	public final void onSuccess(JSONObject data) {
		try {
			JSONArray list = data.getJSONArray("user_qa");
			this.activity.adapter.addItems(list);
			// Redraws only when something was added; an empty page still ends paging below.
			if (list.length() > 0) {
				this.activity.adapter.notifyDataSetChanged();
			}
			if (list.length() < 15) {
				this.activity.views.hasMore = false;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		this.activity.views.loading = false;
	}

	@Override
	public final void handleJson(JSONObject data) {
		onSuccess(data);
	}
}
