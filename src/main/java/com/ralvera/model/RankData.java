/*
 * Parses one ranking entry: a user, score, shortened time, attachment type, and an attachment
 * object that may hold a keyword, resource id, video, image or app. With isObj false the entry is
 * read from the "rank" key of the given object; with isObj true the object itself is the entry.
 * Any exception during parsing is swallowed, so the object keeps whatever fields were read before
 * it. release() clears the fields and the nested objects' strings.
 */
package com.ralvera.model;

import org.json.JSONObject;

public class RankData extends WebImageBaseData {
	public User user;
	public String time;
	public String score;
	public int rank;
	public String attachType;
	public String keyword;
	public int resourceId;
	public int attachId;
	public RankVideo videoInfo;
	public RankMedia snapshotInfo;
	public RankApp packageInfo;
		
	public RankData(JSONObject JSON_Object){
		this(JSON_Object, false);
	}
	public RankData(JSONObject JSON_Object, boolean isObj){
		try {
			// Leaves an empty entry for null input, or when isObj is false and there is no "rank"
			// key.
			if (JSON_Object == null || !(JSON_Object.has("rank") || isObj))
				return;
			if (!isObj)
				JSON_Object = JSON_Object.optJSONObject("rank");
			if (JSON_Object == null) return;
			if(JSON_Object.has("user_obj")){
				JSONObject userJSONObject = JSON_Object.optJSONObject("user_obj");
				user = new User(userJSONObject);
			}
			if(JSON_Object.has("score")){
				score = JSON_Object.optString("score", "");
			}
			if(JSON_Object.has("time")){
				time = JSON_Object.optString("time", "");
				// Keeps at most ten chars: a 19-char timestamp is cut to its first ten.
				if (time.length() > 10) {
					time = time.substring(0, 10);
				}
			}
			if(JSON_Object.has("attach_type")){
				attachType = JSON_Object.optString("attach_type", "");
			}
			if (JSON_Object.has("attach_id")) {
				attachId = JSON_Object.optInt("attach_id");
			}
			// The key is "attah_obj" as written. The attachType parsed above decides below whether
			// the snapshot comes from "snapshot" (type "video") or from "img" (type "img"), so
			// "attach_type" must be read before this block.
			if(JSON_Object.has("attah_obj")){
				JSONObject attachInfo = JSON_Object.optJSONObject("attah_obj");
				if(attachInfo.has("keyword")){
					keyword = attachInfo.optString("keyword", "");
				}
				if(attachInfo.has("resource_id")){
					resourceId = attachInfo.optInt("resource_id", 0);
				}
				if(attachInfo.has("video")) {
					videoInfo = new RankVideo(this, attachInfo.optJSONObject("video"));
				}
				if(("video").equals(attachType) && attachInfo.has("snapshot")) {
					snapshotInfo = new RankMedia(this, attachInfo.optJSONObject("snapshot"));
				}
				if(("img").equals(attachType) && attachInfo.has("img")) {
					snapshotInfo = new RankMedia(this, attachInfo.optJSONObject("img"));
				}
				if(attachInfo.has("package_info")) {
					packageInfo = new RankApp(this, attachInfo.optJSONObject("package_info"));
				}
				
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Also clears the inherited url, and the string fields inside each nested object before
	 * dropping it.
	 */
	public final void release() {
		user = null;
		attachType = null;
		url = null;
		keyword = null;
		score = null;
		if (packageInfo != null) {
			packageInfo.apkUrl = null;
			packageInfo.authorName = null;
			packageInfo.htmlUrl = null;
			packageInfo.name = null;
			packageInfo.packageName = null;
			packageInfo.thumbnailUrl = null;
			packageInfo.versionName = null;
			packageInfo = null;
		}
		if (snapshotInfo != null) {
			snapshotInfo.browserUrl = null;
			snapshotInfo.htmlUrl = null;
			snapshotInfo.sourceUrl = null;
			snapshotInfo.url = null;
			snapshotInfo = null;
		}
		if (videoInfo != null) {
			videoInfo.createTime = null;
			videoInfo.flvPath = null;
			videoInfo.path = null;
			videoInfo.swfPlayer = null;
			videoInfo.title = null;
			videoInfo = null;
		}
	}
}
