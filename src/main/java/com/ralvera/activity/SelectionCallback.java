/*
 * Reflects a share target's selected state; onAuthorized does nothing unless a subclass overrides
 * it.
 */
package com.ralvera.activity;

public abstract class SelectionCallback {
	public abstract void setSelected(boolean selected);

	public void onAuthorized() {

	}
}
