/*
 * Key listener that reports Back and Home key events to a completion callback while leaving the
 * events unconsumed.
 */
package com.ralvera.activity;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
	final CompletionCallback callback;

	BackKeyListener(CompletionCallback callback) {
		this.callback = callback;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			this.callback.onComplete();
		}
		// Returning false lets the view and activity still handle the key in the usual way.
		return false;
	}
}
