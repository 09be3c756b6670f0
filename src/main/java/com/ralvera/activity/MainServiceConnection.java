/*
 * Service connection that stores the ServiceBinder on MainActivity while the service is bound.
 */
package com.ralvera.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvera.ServiceBinder;

/**
 * Keeps the main service's binder on the activity while it is bound.
 */
final class MainServiceConnection implements ServiceConnection {
	final MainActivity activity;

	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds because MainService.onBind returns a ServiceBinder.
		activity.appCallback = (ServiceBinder) service;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Cleared on disconnect, so appCallback may be null and code that uses it must check.
		activity.appCallback = null;
	}
}
