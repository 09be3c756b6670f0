/*
 * HTTP response handler that opens a new Q&A screen for the returned question when the server
 * answers with code 0. It builds a Game and a QuestionAnswering from the response. Both go to the
 * activity as one parcelable list under "infos". Failures and nonzero codes do nothing.
 */
package com.ralvera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ralvera.model.Game;
import com.ralvera.model.QuestionAnswering;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

final class QaLaunchCallback extends HttpResponseHandler {
	final QaMessageHandler handler;
	final Context context;

	QaLaunchCallback(QaMessageHandler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void onFailure(Throwable e) {
	}

	@Override
	public final void onSuccess(JSONObject data) {
		try {
			int code = data.getInt("code");
			if (code == 0) {
				Game game = new Game(data.getJSONObject("game"));
				QuestionAnswering qa = new QuestionAnswering(data.getJSONObject("user_qa"));
				Intent intent = new Intent(this.context, QaActivity.class);
				ArrayList<Parcelable> infos = new ArrayList<Parcelable>();
				// Game goes in at index 0 and the question at index 1, an order the receiving
				// screen has to read back the same way.
				infos.add(game);
				infos.add(qa);
				intent.putParcelableArrayListExtra("infos", infos);
				// Starts from the context passed in by QaMessageHandler, which is the Q&A activity
				// itself.
				this.context.startActivity(intent);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void handleJson(JSONObject data) {
		onSuccess(data);
	}
}
