/*
 * Parcelable record of one shared media item, so it can travel in Intents and Bundles between
 * screens. Its fields are public and mutable. The Parcel constructor and writeToParcel must handle
 * the same ten values, the nested User included, in the same order.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared image or video as the ranking list shows it, handed on to the discussion and share
 * panels. mediaType is 1 for an image, 2 for a video and 3 for a game's text.
 */
public final class MediaData implements Parcelable 
{
	public int resourceId;
	public int mediaType;
	public String date;
	public String description;
	/** The picture: the image itself, or the video's snapshot. */
	public String imageUrl;
	/** The page of the picture, added to a shared text. */
	public String title;
	/** The attachment's id for an image; the player page for a video. */
	public String videoId;
	public String videoUrl;
	public User user;
	public String videoTitle;

	public MediaData(int resourceId, int mediaType, String date, String description, String imageUrl,
			String title, String videoId, String videoUrl, User user, String videoTitle) 
	{
		this.resourceId = resourceId;
		this.mediaType = mediaType;
		this.date = date;
		this.description = description;
		this.imageUrl = imageUrl;
		this.title = title;
		this.videoId = videoId;
		this.videoUrl = videoUrl;
		this.user = user;
		this.videoTitle = videoTitle;
	}

	public MediaData(Parcel in) 
	{
		// The read order must match writeToParcel.
		resourceId = in.readInt();
		mediaType = in.readInt();
		date = in.readString();
		description = in.readString();
		imageUrl = in.readString();
		title = in.readString();
		videoId = in.readString();
		videoUrl = in.readString();
		// The User is read with its own class loader, to match writeParcelable in writeToParcel.
		user = (User) in.readParcelable(User.class.getClassLoader());
		videoTitle = in.readString();
	}

	/**
	 * The kind of resource comments on this item are filed under.
	 */
	public String getResourceType() 
	{
		// 1 gives img and 2 gives video; any other value, 3 included, gives game.
		return mediaType == 1 ? "img" : mediaType == 2 ? "video" : "game";
	}

	@Override
	public int describeContents() 
	{
		// 0 declares that no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		out.writeInt(resourceId);
		out.writeInt(mediaType);
		out.writeString(date);
		out.writeString(description);
		out.writeString(imageUrl);
		out.writeString(title);
		out.writeString(videoId);
		out.writeString(videoUrl);
		// The flags are passed on, so the User is written with the same parcel flags.
		out.writeParcelable(user, flags);
		out.writeString(videoTitle);
	}

	/**
	 * Android finds this field by the name CREATOR when it unparcels a MediaData.
	 */
	public static final Parcelable.Creator CREATOR = new MediaDataCreator();
}
