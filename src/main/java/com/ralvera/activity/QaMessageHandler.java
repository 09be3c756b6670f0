/*
 * Main-thread message handler for the Q&A screen. Message 1 requests the question whose id is in
 * arg1 for the current game and opens it through QaLaunchCallback. Message 2 reloads replies from
 * the first page. Messages 3 and 4 append the text runs and images posted by the content parser.
 */
package com.ralvera.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;

final class QaMessageHandler extends Handler {
	final QaActivity activity;

	QaMessageHandler(QaActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Context context = this.activity;
		switch (msg.what) {
		case 1:
			RequestParams params = new RequestParams();
			params.put("package_name", this.activity.game.getPackageName());
			params.put("type", "getbyid");
			// Appends arg1 to an empty string to send the id as text.
			params.put("id", msg.arg1 + "");
			QaLaunchCallback callback = new QaLaunchCallback(this, context);
			ApiClient.send(context, ApiEndpoint.QA, params, callback);
			break;
		case 2:
			// Resets the page before loading, so the reload starts over instead of continuing from
			// the last page.
			this.activity.views.page = 1;
			this.activity.loadReplies(this.activity.game.getPackageName(), this.activity.questionId, this.activity.views.page);
			break;
		case 3:
			this.activity.addContentText(context, (String) msg.obj);
			break;
		case 4:
			this.activity.addContentImage(context, (String) msg.obj);
			break;
		}
		super.handleMessage(msg);
	}
}
