/*
 * Plain mutable holder for a title, url, text, level and count.
 */
package com.ralvera.model;

public final class Record 
{
	public String title;
	public String url;
	public String text;
	public int level;
	public int count;
}
