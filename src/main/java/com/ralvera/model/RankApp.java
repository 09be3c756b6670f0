/*
 * Parses one ranked app entry from JSON into public fields and keeps a reference to its owning
 * RankData. Every key is optional: an absent key leaves its field at the Java default (null, 0 or
 * false), and a null object leaves every field unset.
 */
package com.ralvera.model;

import org.json.JSONObject;

public final class RankApp 
{
	public String thumbnailUrl;
	public int width;
	public int height;
	public String htmlUrl;
	public int id;
	public boolean inMarket;
	public String name;
	public String authorName;
	public String versionName;
	public int versionCode;
	public String apkUrl;
	public int apkSize;
	public String packageName;

	final RankData data;
	public RankApp(RankData rankData, JSONObject jobj) 
	{
		data = rankData;
		if(jobj != null)
		{
			try
			{
				if(jobj.has("thumbnail_url"))
				{
					// If thumbnail_url exists but is not an object, obj is null and obj.has
					// throws; the catch then ends parsing, so id and every later field stay unset.
					JSONObject obj =  jobj.optJSONObject("thumbnail_url");
					if(obj.has("url"))
					{
						thumbnailUrl = obj.optString("url", "");
					}
					if(obj.has("width"))
					{
						// optInt gives 0 when width is present but not numeric.
						width = obj.optInt("width");
					}
					if(obj.has("height"))
					{
						height = obj.optInt("height");
					}
					if(obj.has("html_url"))
					{
						htmlUrl = obj.optString("html_url", "");
					}
				}
				// The top-level fields are read after the thumbnail block, so a failure in that
				// block also leaves them unset.
				if( jobj.has("id") )
				{
					id = jobj.optInt("id");
				}
				if( jobj.has("in_market") )
				{
					inMarket = jobj.optBoolean("in_market");
				}
				if( jobj.has("name") )
				{
					name = jobj.optString("name", "");
				}
				if( jobj.has("author_name") )
				{
					authorName = jobj.optString("author_name", "");
				}
				if( jobj.has("version_name") )
				{
					versionName = jobj.optString("version_name", "");
				}
				if( jobj.has("version_code") )
				{
					versionCode = jobj.optInt("version_code", 0);
				}
				if( jobj.has("apk_url") )
				{
					apkUrl = jobj.optString("apk_url", "");
				}
				if( jobj.has("apk_size") )
				{
					apkSize = jobj.optInt("apk_size", 0);
				}
				if( jobj.has("package") )
				{
					packageName = jobj.optString("package", "");
				}
			}
			catch(Exception e){}
		}
	}
}
