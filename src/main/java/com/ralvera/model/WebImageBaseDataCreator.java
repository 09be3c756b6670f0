/*
 * Parcelable creator that rebuilds WebImageBaseData from a Parcel and makes WebImageBaseData
 * arrays of the requested size.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WebImageBaseDataCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new WebImageBaseData(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new WebImageBaseData[size];
	}
}
