/*
 * Rebuilds Behavior objects from a Parcel and makes Behavior arrays, as the Parcelable creator for
 * Behavior.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BehaviorCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new Behavior(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Behavior[size];
	}
}
