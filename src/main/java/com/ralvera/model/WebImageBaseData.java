/*
 * Holds an image URL with its width and height, and carries them through a Parcel as a string and
 * two ints, in the same order the Parcel constructor reads them.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebImageBaseData implements Parcelable {
	public String url;
	public int width;
	public int height;
	public final void setWidth(final int v) {
		this.width = v;
	}
	public final String getUrl() {
		return this.url;
	}
	public final void setHeight(final int v) {
		this.height = v;
	}
	public WebImageBaseData() {
		
	}
	/**
	 * Width and height default to 0 when only a URL is known.
	 */
	public WebImageBaseData(final String url) {
		this(url, 0, 0);
	}

	public WebImageBaseData(final String url, final int width, final int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
		out.writeInt(width);
		out.writeInt(height);
	}
	public WebImageBaseData(Parcel in) {
		url = in.readString();
		width = in.readInt();
		height = in.readInt();
	}
	
	public static final Parcelable.Creator CREATOR = new WebImageBaseDataCreator();
}
