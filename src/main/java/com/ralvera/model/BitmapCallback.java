/*
 * Contract for delivering a loaded Bitmap together with the ItemTag it was requested for.
 */
package com.ralvera.model;

import android.graphics.Bitmap;

import unnamed.ItemTag;

public interface BitmapCallback
{
	public abstract void onBitmapLoaded(Bitmap bm, ItemTag itemTag);
}
