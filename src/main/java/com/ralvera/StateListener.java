/*
 * Called on the main looper for each non-progress download message.
 */
package com.ralvera;

/**
 * Told by the main service when the state of its downloads changes.
 */
public abstract class StateListener 
{
	public abstract void onStateChanged();
}
