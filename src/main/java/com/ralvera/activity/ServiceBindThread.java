package com.ralvera.activity;

import android.content.Context;
import android.content.Intent;

import com.ralvera.MainService;

/** Binds the main service from another thread. */
final class ServiceBindThread extends Thread
{
    final MainActivity activity;

    /**
     * Instantiates a new service bind thread.
     */
    ServiceBindThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run()
    {
        Intent intent = new Intent(activity, MainService.class);
        // The application context is used so the binding is not tied to this activity instance.
        // BIND_AUTO_CREATE starts the service if it is not running.
        activity.getApplicationContext().bindService(intent, activity.serviceConnection,
                Context.BIND_AUTO_CREATE);
    }
}
