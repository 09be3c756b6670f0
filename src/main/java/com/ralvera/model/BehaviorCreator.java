package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Behavior objects and arrays when Android unparcels them.
 */
final class BehaviorCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel2) {
		return new Behavior(parcel2);
	}

	@Override
	public final Object[] newArray(int i) {
		return new Behavior[i];
	}
}
