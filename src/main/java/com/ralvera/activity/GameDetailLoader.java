package com.ralvera.activity;

import android.view.View;

import com.ralvera.model.Game;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads game details. On success it builds the Game, binds the header, and then either shows the
 * content or hides the counseling view.
 */
final class GameDetailLoader extends HttpResponseHandler {
	final GameDetail detail;
	final View view;
	final int position;

	GameDetailLoader(GameDetail detail, View view, int position) {
		this.detail = detail;
		this.view = view;
		this.position = position;
	}

	@Override
	public final void onFailure(Throwable error) {
		// On failure, clears the loading flag so the screen does not stay busy.
		super.onFailure(error);
		GameDetail.showFullImage(detail, false);
	}

	@Override
	public final void onSuccess(JSONObject object) {
		try {
			// A missing "game" object throws JSONException. It is handled as a failure, so loading
			// is cleared, and none of the steps after it run.
			JSONObject json = object.getJSONObject("game");
			detail.game = new Game(json);
			detail.adapter.setGame(detail.game);
			// created but not passed on
			new LoaderFinishCallback(this);
			detail.bindHeader(detail.views, detail,
					detail.game, GameDetail.isGameBarSource(position));
			// Without counseling, loading is cleared and the content is bound here. With
			// counseling, the loading flag is left as it is.
			if (!detail.hasCounseling) {
				GameDetail.showFullImage(detail, false);
				detail.bindDetailContent();
			} else {
				detail.views.containerLayout.setVisibility(View.GONE);
			}
			GameDetail.performFirstAction(detail);
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(e);
		}
	}

	@Override
	public final void handleJson(JSONObject json) {
		onSuccess(json);
	}
}
