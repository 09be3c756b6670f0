/*
 * Click handler that posts empty message 10 to the handler it was given, so the work runs later on
 * that handler's thread instead of inside the click.
 */
package com.ralvera.activity;

import android.os.Handler;
import android.view.View;

final class SendTenClickListener implements View.OnClickListener
{
    final MainActivity activity;
    final Handler handler;

	/**
	 * Instantiates a new click listener.
	 * 
	 * @param handler the handler
	 */
	SendTenClickListener(MainActivity activity, Handler handler)
	{
		super();
        this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void onClick(View view) {
		handler.sendEmptyMessage(10);
	}

}
