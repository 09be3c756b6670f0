/*
 * Handler that, for every message, may save game state, then notifies the optional callback and
 * launches the package named by key. Codes 10 and 20 save state 2 under key when
 * DeviceUtil.shouldSaveGameState allows it; every other code skips the save.
 */
package com.ralvera.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralvera.ServiceBinder;

import unnamed.DeviceUtil;

final class ResultHandler extends Handler {
    final MainActivity activity;
    final Context context;
    final String key;
    final ServiceBinder callback;

	/**
	 * Instantiates a new result handler.
	 * 
     * @param context
	 *            the context
	 * @param key
	 *            the key
	 * @param callback
	 *            the callback
	 */
	ResultHandler(MainActivity activity, Context context, String key, ServiceBinder callback)
	{
		super();
        this.activity = activity;
        this.context = context;
        this.key = key;
        this.callback = callback;
	}

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 10:
            case 20:
                if (DeviceUtil.shouldSaveGameState(context))
                {
                    DeviceUtil.saveGameState(context, key, 2);
                }
                break;
            default:
                break;
        }
        // The callback is optional; it is told about key before the launch.
        if (callback != null)
        {
            callback.onForegroundChanged(key);
        }
        // Runs after every message, whatever its code.
        MainActivity.launchPackage(activity, key);
    }

}
