/*
 * The service connection registers this on the downloader binder; each state change puts the
 * connection's button into its play state.
 */
package com.ralvera.view;

import com.ralvera.StateListener;

final class ConnectionCallback extends StateListener {

	ConnectionCallback(GameActionServiceConnection connection) {
		this.connection = connection;
	}

	final GameActionServiceConnection connection;

	@Override
	public final void onStateChanged() {
		connection.button.showPlayState();
	}

}
