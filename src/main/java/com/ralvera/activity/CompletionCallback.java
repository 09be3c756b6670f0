/*
 * Callback with a single action that subclasses implement and callers run once some piece of work
 * completes.
 */
package com.ralvera.activity;

public abstract class CompletionCallback {
	public abstract void onComplete();
}
