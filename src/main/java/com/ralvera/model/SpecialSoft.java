/*
 * Mutable holder for one special software entry's package name, image URL, action and URL.
 */
package com.ralvera.model;

public final class SpecialSoft
{
	public String packageName;
	public String imageUrl;
	public String action;
	public String url;
}
