/*
 * Service connection that stores the MainService, taken from its ServiceBinder, on GameRecommand.
 */
package com.ralvera.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvera.ServiceBinder;

/**
 * Keeps the main service on the recommendation screen while it is bound.
 */
final class RecommendServiceConnection implements ServiceConnection {
	final GameRecommand activity;

	RecommendServiceConnection(GameRecommand activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.service = ((ServiceBinder) service).getService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Set back to null on disconnect; the download button then does nothing until the service
		// is bound again.
		activity.service = null;
	}
}
