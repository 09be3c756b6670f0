/*
 * Parcelable creator that rebuilds User objects from a Parcel and allocates User arrays of the
 * requested size.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {	
		return new User(parcel);
	}
	
	@Override
	public final Object[] newArray(int size) {	
		return new User[size];
	}
	
}
