/*
 * Completion callback with a single onComplete method that carries no result value.
 */
package com.ralvera.model;

public abstract class ResultCallback 
{
	public abstract void onComplete();	
}
