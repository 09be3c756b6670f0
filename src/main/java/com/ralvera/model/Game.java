/*
 * Holds one game entry and its listing data, filled from a long positional constructor, from a
 * server JSON object, or from a Parcel. The JSON constructor needs "package", "name" and
 * "apk_url", reads each other key only when it is present, and turns the size, description and
 * play users into display-ready forms. writeToParcel and the Parcel constructor walk the same
 * fields in the same order, so the two must change together. The thumbnail is cached as an
 * ImageSource, made from the URL while parsing or lazily from the installed icon or URL on first
 * request.
 */
package com.ralvera.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvera.image.BitmapImageSource;
import com.ralvera.image.ImageSource;
import com.ralvera.image.UrlImageSource;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game extends InstalledApp implements Parcelable {
	/**
	 * These start empty rather than null; the JSON path sets apkSizeText only when "apk_size" is
	 * present.
	 */
	private String thumbnailUrl = "";
	private String downloadUrl = "";
	private String apkSizeText = "";
	public int versionCode;
	public int typeCode;
	public int status;
	public int category;
	private int sortOrder;
	public int levelCode;
	public int priority;
	private String bannerUrl;

	private String platform = "android";
	private String sourceTag = "";
	private String labelOne = "";
	private String labelTwo = "";
	private int scoreFlag = 0;
	private Drawable iconDrawable = null;
	private int extraInt;
	public int snapshotCount;
	public int videoshotCount;
	public int reviewCount;
	public boolean isNew;
	public boolean recent;
	public boolean recommended;
	public boolean selectable = true;
	
	private String price;
	/**
	 * Cached image for the thumbnail; null until a constructor or getThumbnailImage fills it.
	 */
	private ImageSource thumbnailImage;
	private boolean inMarket;
	private int rating;
	private int totalPlayers;
	private User mayor;
	/**
	 * List of Bundles, one per play user, each holding the keys "user", "usecount" and "rankname".
	 */
	private ArrayList playUsers;
	private String extraText;
	private String authorName;
	private int totalFriendsPlaying;
	private User bestFriend;
	private String description;
	private ArrayList screenshotUrls;
	private boolean bossIsFirstFace;
	private String reasonMessage;
	
	public final int getCategory() {
		return category;
	}

	private ArrayList extraList;
	private String extraString;

	/**
	 * The parameter v becomes status. Fields that only the JSON and Parcel paths fill, such as
	 * description or screenshots, stay unset here.
	 */
	public Game(String label, String packageName, String thumbnailUrl, int removed, 
			int priority, String downloadUrl, int sortOrder, int v, int scoreFlag,
			int levelCode, int versionCode, int typeCode, int snapshotCount,
			int videoshotCount, int category, String sourceTag, String labelOne, String labelTwo, int extraInt) {
		this.label = label;
		this.packageName = packageName;
		this.thumbnailUrl = thumbnailUrl;
		this.priority = priority;
		this.downloadUrl = downloadUrl;
		this.sortOrder = sortOrder;
		this.status = v;
		this.scoreFlag = scoreFlag;
		this.levelCode = levelCode;
		this.versionCode = versionCode;
		this.typeCode = typeCode;
		this.snapshotCount = snapshotCount;
		this.videoshotCount = videoshotCount;
		this.category = category;
		this.sourceTag = sourceTag;
		this.labelOne = labelOne;
		this.labelTwo = labelTwo;
		this.extraInt = extraInt;
		// flagged is true only when isValid() is false, removed is 0 and status is 1; for example,
		// removed 1 or status 0 leaves it false.
		this.flagged = !this.isValid() && removed == 0 && this.status == 1;
		iconDrawable = null;
	}
	/**
	 * Returns the stored scoreFlag, the value the JSON constructor takes from "score_flag".
	 */
	public final int reloadCache() {
		return this.scoreFlag;
	}
	public final void setCategory(int category) {
		this.category = category;
	}
	public final void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}
	
	/**
	 * Sends a request to the SPECIAL_SOFTWARE endpoint with a fresh SpecialSoftHandler for the
	 * reply. Any exception thrown while sending is printed and swallowed, so the caller gets no
	 * signal of failure.
	 */
	public static void loadSpecialSoftware(Context context) {
	  try {
	      SpecialSoftHandler handler = new SpecialSoftHandler();
	      ApiClient.send(context, ApiEndpoint.SPECIAL_SOFTWARE, handler);
	  } catch (Exception e) {
	      e.printStackTrace();
	  }
	}
	
	public Game(String packageName) {
		super(packageName);
	}
	public Game(Parcel in) {
		// Reads in exactly the order writeToParcel writes. status, category, priority and the
		// other values not written there keep their field defaults.
		packageName = in.readString();
		label = in.readString();
		thumbnailUrl = in.readString();
		// The image source is rebuilt here because ImageSource objects are not written to the
		// parcel.
		if(thumbnailUrl != null)
			thumbnailImage = new UrlImageSource(thumbnailUrl);
	    downloadUrl = in.readString();
	    bannerUrl = in.readString();
	    price = in.readString();
	    totalPlayers = in.readInt();
	    snapshotCount = in.readInt();
	    videoshotCount = in.readInt();
	    reviewCount = in.readInt();
	    rating = in.readInt();
	    // The list holds Bundles, one per play user. Each Bundle keeps the loader it is read with,
	    // so the app's loader is passed for the User inside.
	    playUsers = in.readArrayList(User.class.getClassLoader());
	    mayor = (User) in.readParcelable(User.class.getClassLoader());
	    extraText = in.readString();
	    inMarket = in.readInt() != 0;
	    platform = in.readString();
	    authorName = in.readString();
	    bestFriend = (User) in.readParcelable(User.class.getClassLoader());
	    totalFriendsPlaying = in.readInt();
	    description = in.readString();
	    screenshotUrls = in.createStringArrayList();
	    bossIsFirstFace = in.readInt() != 0;
	    extraList = in.readArrayList(String.class.getClassLoader());
	    reasonMessage = in.readString();
	    extraString = in.readString();
	    scoreFlag = in.readInt();
	    sourceTag = in.readString();
	    labelOne = in.readString();
	    labelTwo = in.readString();
	    extraInt = in.readInt();
	}
	
	
	public Game(JSONObject json) throws JSONException {
		// A missing "package", "name" or "apk_url" throws JSONException; every other key is
		// optional.
		super(json.getString("package"));
		
		label = json.getString("name").trim();
		if(json.has("package_basic")) {
			setDialogue(json.getString("package_basic"));
		}
		downloadUrl = json.getString("apk_url");
		if (json.has("thumbnail_url")) {
			JSONObject JSON_object_url = json.getJSONObject("thumbnail_url");
			String tmpThumbnailUrl = JSON_object_url.optString("url", "");
			// Skips both an empty URL and the literal text "null" that optString gives back for a
			// JSON null.
			if(!tmpThumbnailUrl.equals("null") && !tmpThumbnailUrl.equals("")) {
				thumbnailUrl = tmpThumbnailUrl;
				if(thumbnailUrl != null)
					thumbnailImage = new UrlImageSource(thumbnailUrl);
			}
		}
		if(json.has("total_players"))
			totalPlayers = json.getInt("total_players");
		if(json.has("snapshot_count"))
			snapshotCount = json.getInt("snapshot_count");
		if(json.has("videoshot_count"))
			videoshotCount = json.getInt("videoshot_count");
		if(json.has("review_count"))
			reviewCount = json.getInt("review_count");
		if(json.has("rating"))
			rating = json.getInt("rating");
		if(json.has("in_market"))
			inMarket = json.getBoolean("in_market");
		if(json.has("price") && !json.isNull("price"))
			price = json.getString("price");
		if(json.has("playusers")) {
			playUsers = new ArrayList();
			JSONArray JSON_Array_playusers = json.getJSONArray("playusers");
			if(JSON_Array_playusers != null) {
				for(int i=0; i < JSON_Array_playusers.length(); i++) {
					// Each entry must hold a "userdata" object, or JSONException ends the
					// constructor. "usecount" defaults to "0" and "rankname" to empty.
					JSONObject singleUserJSONObject = JSON_Array_playusers.getJSONObject(i);
					User tmpUser = new User(singleUserJSONObject.getJSONObject("userdata"));
					String useCount = singleUserJSONObject.optString("usecount", "0");
					String rankName = singleUserJSONObject.optString("rankname", "");
					Bundle tmpBundle = new Bundle();
					tmpBundle.putParcelable("user", tmpUser);
					tmpBundle.putString("usecount", useCount);
					tmpBundle.putString("rankname", rankName);
					playUsers.add(tmpBundle);
				}
			}
		}
		if(json.has("mayor")) {
			mayor = new User(json.getJSONObject("mayor"));
		}
		if(json.has("author_name"))
			authorName = json.getString("author_name");
		if(json.has("apk_size")) {
			// Bytes become megabytes with at most two decimals and grouped thousands. For example,
			// 3,670,016 bytes gives 3.5 and shows as "3.5", and 1,610,612,736 bytes shows as
			// "1,536". The separators follow the default locale.
			int sizeInBytes = json.optInt("apk_size", 0);
			DecimalFormat df = new DecimalFormat("###,###,###.##");
			apkSizeText = df.format(sizeInBytes * 1.0f / 1024 / 1024);
		}
		if(json.has("banner_url"))
			bannerUrl = json.getString("banner_url"); 
		if(json.has("total_friends_playing"))
			totalFriendsPlaying = json.getInt("total_friends_playing");
		if(json.has("best_friend_playing"))
			bestFriend = new User(json.getJSONObject("best_friend_playing"));
		if(json.has("description")) {
			description = json.getString("description");
			// Turns each literal "<br/>" into a newline; any other tag is left as it is.
			if(description != null)
				description = description.replaceAll("<br/>", "\n");
		}
		// Always non-null after this constructor, and empty when the key is absent. Each array
		// entry needs a "url".
		screenshotUrls = new ArrayList();
		if(json.has("screenshot_urls")) {
			screenshotUrls.clear();
			JSONArray JSON_Array_iconlist = json.getJSONArray("screenshot_urls");
			for (int i = 0; i < JSON_Array_iconlist.length(); i++) {
				JSONObject jObject = JSON_Array_iconlist.getJSONObject(i);
				screenshotUrls.add(jObject.getString("url"));
			}
		}
		if(json.has("boss_is_first_face"))
			bossIsFirstFace = json.getBoolean("boss_is_first_face"); 
		// The "reason" object must carry a "message", or the constructor throws.
		if(json.has("reason"))
			reasonMessage = json.getJSONObject("reason").getString("message");
		if(json.has("score_flag")) {
			scoreFlag = json.getInt("score_flag");
		}
	}
	public final void setExtraInt(int i) {
		this.extraInt = i;
	}
	public final void setLabelOne(String str) {
		this.labelOne = str;
	}
	public final String getAuthorName() {
		return authorName;
	}
	public final void setLabelTwo(String str) {
		this.labelTwo = str;
	}
	public final String getDescription() {
		return description;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public final ImageSource getThumbnailImage() {
		// Tries the cached source first, then the installed icon from getIcon(), then the
		// thumbnail URL. With none of these it returns null and tries again on the next call.
		if (thumbnailImage == null) {
			if (getIcon() == null) {
				if (thumbnailUrl != null)
					thumbnailImage = new UrlImageSource(thumbnailUrl);
			}
			else
				thumbnailImage = new BitmapImageSource(getIcon());
		}
		return thumbnailImage;
	}
	public final String getThumbnailUrl() {
		return this.thumbnailUrl;
	}
	@Override
	public final String getLabel() {
		// Returns the label field when it is set, and otherwise whatever the parent's getLabel()
		// gives. An empty label is returned as is; getDisplayName handles that case.
		return this.label == null ? super.getLabel() : this.label;
	}
	public final String getDisplayName() {
		final String defaultName = "安卓游戏";
		final String label = getLabel();
		// Uses a fixed default name when the label is null or empty.
		return label == null || "".equals(label) ? defaultName: label;
	}
	public final ArrayList getScreenshotUrls() {
		return this.screenshotUrls;
	}
	public final String getDownloadUrl() {
		return this.downloadUrl;
	}
	public final String getApkSizeText() {
		return this.apkSizeText;
	}
	public final Drawable getIconDrawable() {
		return this.iconDrawable;
	}
	public final String getSourceTag() {
		return this.sourceTag;
	}
	public final String getLabelOne() {
		return this.labelOne;
	}
	public final String getLabelTwo() {
		return this.labelTwo;
	}
	public final int getExtraInt() {
		return this.extraInt;
	}
	/**
	 * An installed game shows its own icon rather than the server's thumbnail.
	 */
	public final boolean isLocalImage() {
		return isValid();
	}
	public final String getMayor() {
		// Gives an empty string rather than null when no mayor was parsed or parcelled.
		return mayor == null ? "" : mayor.getNickName();
	}
	/**
	 * Hands the game's download address to the system, for when the app's own downloader is not
	 * at hand.
	 */
	public final void download(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		// The new-task flag lets this start an activity from a context that is not itself an
		// activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public final boolean isComplete() {
		// Needs status 1, a non-blank source tag and at least one non-blank label
		final boolean status = this.status == 1;
		// Example: status 1, labelOne "   ", labelTwo "Top" and sourceTag "hot" pass, since
		// labelTwo makes up for the blank labelOne.
		final boolean labelOne = this.labelOne != null && this.labelOne.trim().length() > 0;
		final boolean labelTwo = this.labelTwo != null && this.labelTwo.trim().length() > 0;
		final boolean sourceTag = this.sourceTag != null && this.sourceTag.trim().length() > 0;
		return status && (labelOne || labelTwo) && sourceTag;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here is the read order of the Parcel constructor. Adding, removing or
		// moving one field means the same change there, or every later field is read out of place.
		out.writeString(packageName);
	    out.writeString(label);
	    out.writeString(thumbnailUrl);
	    out.writeString(downloadUrl);
	    out.writeString(bannerUrl);
	    out.writeString(price);
	    out.writeInt(totalPlayers);
	    out.writeInt(snapshotCount);
	    out.writeInt(videoshotCount);
	    out.writeInt(reviewCount);
	    out.writeInt(rating);
	    // playUsers and extraList go through writeList, so their entries must be types a Parcel
	    // can write, such as the Bundles the JSON constructor builds.
	    out.writeList(playUsers);
	    out.writeParcelable(mayor, flags);
	    out.writeString(extraText);
	    out.writeInt(inMarket ? 1 : 0);
	    out.writeString(platform);
	    out.writeString(authorName);
	    out.writeParcelable(bestFriend, flags);
	    out.writeInt(totalFriendsPlaying);
	    out.writeString(description);
	    out.writeStringList(screenshotUrls);
	    out.writeInt(bossIsFirstFace ? 1 : 0);
	    out.writeList(extraList);
	    out.writeString(reasonMessage);
	    out.writeString(extraString);
	    out.writeInt(scoreFlag);
	    out.writeString(sourceTag);
	    out.writeString(labelOne);
	    out.writeString(labelTwo);
	    out.writeInt(extraInt);
	}
	
	public static final Parcelable.Creator CREATOR = new GameCreator();
}
