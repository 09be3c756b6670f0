package com.ralvera.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread whose Looper was current when it was constructed.
 */
final class GameDetailHandler extends Handler
{
	/** The game detail activity. */
	final GameDetail detail;

	/**
	 * Instantiates a new game detail handler.
	 * 
	 * @param detail
	 *            the detail
	 */
	GameDetailHandler(GameDetail detail)
	{
		super();
		this.detail = detail;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// Message 1 (a question was posted) reloads the question list. Other codes go only to the base
			// handler.
			case 1:
				GameDetail.refreshCounselings(detail);
				break;
		}
		super.handleMessage(msg);
	}
}
