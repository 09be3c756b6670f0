/*
 * Abstract unit of share work; ShareDoneClickListener calls execute when the user confirms.
 */
package com.ralvera.activity;

public abstract class PostTask {
	public abstract void execute();
}
