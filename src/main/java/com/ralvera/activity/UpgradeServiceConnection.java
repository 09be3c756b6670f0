/*
 * Service connection that stores the bound MainService on the upgrade screen when binding succeeds
 * and clears it when the service disconnects.
 */
package com.ralvera.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralvera.MainService;
import com.ralvera.ServiceBinder;

final class UpgradeServiceConnection implements ServiceConnection {
	final UpgradeActivity activity;

	UpgradeServiceConnection(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// Casts the binder to ServiceBinder, so this only works with a local binder of that type.
		this.activity.mainService = ((ServiceBinder) service).getService();
		@SuppressWarnings("unused")
		MainService service2 = this.activity.mainService;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clearing the reference keeps the screen from calling a service that is gone.
		this.activity.mainService = null;
	}
}
