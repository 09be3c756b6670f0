/*
 * Wraps a toast so that running this task dismisses it.
 */
package com.ralvera.view;

final class ClickableToastRunnable implements Runnable {

	ClickableToastRunnable(ClickableToast toast) {
		this.toast = toast;
	}

	private final ClickableToast toast;

	@Override
	public final void run() {
		toast.dismiss();
	}

}
