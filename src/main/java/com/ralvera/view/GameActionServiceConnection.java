/*
 * Connects the game action button to the download service. On connect it stores the binder as the
 * button's downloader and registers a ConnectionCallback on it; on disconnect the field is cleared
 * to null.
 */
package com.ralvera.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvera.ServiceBinder;

final class GameActionServiceConnection implements ServiceConnection {
	
	GameActionServiceConnection(GameActionButton button) {
		this.button = button;
	}
	
	final GameActionButton button;

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		button.downloader = (ServiceBinder) service;
		button.downloader.setListener(new ConnectionCallback(this));
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		button.downloader = null;
	}

}
