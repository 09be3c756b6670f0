/*
 * Parcelable creator that rebuilds MediaData objects from a Parcel and allocates MediaData arrays
 * of the requested size.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaDataCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {	
		return new MediaData(parcel);
	}
	
	@Override
	public final Object[] newArray(int size) {	
		return new MediaData[size];
	}
	
}
