/*
 * Parcelable creator that rebuilds Game objects from a Parcel and allocates Game arrays of the
 * requested size.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GameCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {	
		return new Game(parcel);
	}
	
	@Override
	public final Object[] newArray(int size) {	
		return new Game[size];
	}
	
}
