/*
 * Parcelable creator that rebuilds QuestionAnswering objects from a Parcel and allocates
 * QuestionAnswering arrays of the requested size.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionAnsweringCreator implements Parcelable.Creator 
{
	@Override
	public final Object createFromParcel(Parcel parcel) 
	{	
		return new QuestionAnswering(parcel);
	}
	
	@Override
	public final Object[] newArray(int size) 
	{
		return new QuestionAnswering[size];
	}
}
