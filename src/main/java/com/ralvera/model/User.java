/*
 * Models a user profile: id, names, avatar, social counters, follow state, and an optional reason
 * with icons. It is built from explicit values, from a Parcel written by writeToParcel, or from a
 * JSON object whose keys are each read only when present. Each constructor or setter that sets
 * avatarUrl also makes a matching UrlImageSource, so the two stay in step. The JSON constructor
 * swallows any exception, so a bad value stops parsing and leaves the later fields at their
 * defaults.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvera.image.ImageSource;
import com.ralvera.image.UrlImageSource;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppUtils;

public class User implements Parcelable {
    private long userId;
    private String userName;
    private String nickName;
    private int userSex;
    private String avatarUrl, bigPictureUrl;
    /**
     * Image source built from avatarUrl and rebuilt whenever the URL changes.
     */
    private ImageSource avatar;
    /**
     * Counters default to zero and flags to false when the JSON or the explicit constructor leaves
     * them out.
     */
    protected int followingCount = 0;
    protected int followersCount = 0;
    protected int badgeCount = 0;
    protected int checkinCount = 0;
    protected int gamesPlaying = 0;
    protected int mayorCount = 0;
    protected boolean isFollowing = false;
    protected boolean isFollower = false;
    private boolean isPrivate;
    private boolean followRequested;
    
    private ArrayList reasonIcons;
    private String reasonMessage, reasonType;
    
    /**
     * Sets only the id, nickname, avatar and user name; counters and flags stay at their defaults.
     */
    public User(long uId, String nName, String aUrl, String uName) {
        this.userId = uId;
        this.nickName = nName;
        this.avatarUrl = aUrl;
        this.avatar = new UrlImageSource(aUrl);
        this.userName = uName;
    }

    
    
    public User(Parcel in) {
        // Reads in writeToParcel's order. userSex and followRequested are not in the parcel, so
        // they come back as 0 and false.
        userId = in.readLong();
        userName = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
        avatar = new UrlImageSource(avatarUrl);
        bigPictureUrl = in.readString();
        followingCount = in.readInt();
        followersCount = in.readInt();
        badgeCount = in.readInt();
        checkinCount = in.readInt();
        // Booleans travel as the ints 1 and 0.
        isFollowing = in.readInt() == 1;
        isFollower = in.readInt() == 1;
        gamesPlaying = in.readInt();
        mayorCount = in.readInt();
        isPrivate = in.readInt() == 1;
        reasonIcons = in.readArrayList(String.class.getClassLoader());
        reasonMessage = in.readString();
        reasonType = in.readString();
    }

    public User(JSONObject json) {
        // Any exception here ends parsing quietly. Fields read before it keep their values; for
        // example, a non-numeric "following" leaves that field and every later one unset.
        try {
            if (json.has("id")) {
                // The id is read as an int and widened to the long field.
                userId = json.getInt("id");
            }
            if (json.has("name")) {
                userName = json.getString("name");
            }
            if (json.has("nick")) {
                nickName = json.getString("nick");
            }
            if(json.has("user_sex"))
            	userSex = json.optInt("user_sex", 0);
            // An absent "ico" is skipped, so the fields after it are still read.
            JSONObject icoJson = json.optJSONObject("ico");
            if (icoJson != null) {
            	if (icoJson.has("url")) {
                    String tempUrl = icoJson.optString("url", "");
                    // An empty URL or the text "null" leaves the avatar unset.
                    if(tempUrl != null && !tempUrl.equals("null") && !tempUrl.equals("")) {
                    	avatarUrl = tempUrl;
                        avatar = new UrlImageSource(avatarUrl);
                    }
            	}
            }
            if (json.has("following")) {
                followingCount = json.getInt("following");
            }
            if (json.has("followers")) {
                followersCount = json.getInt("followers");
            }
            if (json.has("badges")) {
                badgeCount = json.getInt("badges");
            }
            if (json.has("checkins")) {
                checkinCount = json.getInt("checkins");
            }
            if (json.has("big_picture")) {
                bigPictureUrl = json.getString("big_picture");
            }
            if (json.has("is_following")) {
                isFollowing = json.getBoolean("is_following");
            }
            if (json.has("is_follower")) {
                isFollower = json.getBoolean("is_follower");
            }
            if (json.has("mayor_count")) {
                mayorCount = json.getInt("mayor_count");
            }
            if (json.has("is_private")) {
                isPrivate = json.getBoolean("is_private");
            }
            if (json.has("follow_requested")) {
                followRequested = json.getBoolean("follow_requested");
            }
            if (json.has("games_playing")) {
            	gamesPlaying = json.getInt("games_playing");
            } else {
            	// Set to 0 when the key is absent, the same as its default.
            	gamesPlaying = 0;
            }
            if(json.has("reason")) {
                JSONObject reason = json.getJSONObject("reason");
                // The message and type are read only when "icons" is present, so a reason without
                // icons leaves all three null.
                if (reason.has("icons")) {
                    reasonIcons = AppUtils.jsonArrayToList(reason.getJSONArray("icons"));
                    if (reason.has("message")) {
                        reasonMessage = reason.getString("message");
                    }
                    if (reason.has("type")) {
                        reasonType = reason.getString("type");
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected final void setAvatarUrl(final String avatarUrl) {
    	this.avatarUrl = avatarUrl;
    	// Rebuilds the image source so that avatar matches the new URL.
    	this.avatar = new UrlImageSource(this.avatarUrl);
    }
    public final void setNickName(String nickName) {
    	this.nickName = nickName;
    }
    public final String getNickName() {
    	return nickName;
    }
    public final String getAvatarUrl() {
    	return this.avatarUrl;
    }
    
    
    public final long getUserId() {
    	return this.userId;
    }
    
    public final String getUserName() {
    	return this.userName;
    }
    
    @Override
    public String toString() {
        // Appends the user name, nickname and the three flags to Object's default string.
        return super.toString() +
               String.format(" username:%s  displayName:%s  isFollowing:%b  isFollower:%b  isPrivate:%b",
                             userName,
                             nickName,
                             isFollowing,
                             isFollower,
                             isPrivate);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the Parcel constructor field for field.
        out.writeLong(userId);
        out.writeString(userName);
        out.writeString(nickName);
        out.writeString(avatarUrl);
        out.writeString(bigPictureUrl);
        out.writeInt(followingCount);
        out.writeInt(followersCount);
        out.writeInt(badgeCount);
        out.writeInt(checkinCount);
        out.writeInt(isFollowing ? 1 : 0);
        out.writeInt(isFollower ? 1 : 0);
        out.writeInt(gamesPlaying);
        out.writeInt(mayorCount);
        out.writeInt(isPrivate ? 1 : 0);
        // reasonIcons goes through writeList and may be null, in which case it is read back as
        // null.
        out.writeList(reasonIcons);
        out.writeString(reasonMessage);
        out.writeString(reasonType);
    }

    public static final Parcelable.Creator CREATOR = new UserCreator();
}
