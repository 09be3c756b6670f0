/*
 * Parses one media entry from JSON. Besides filling its own fields it writes browser_url, width
 * and height into the owning RankData, so constructing it changes that shared object.
 */
package com.ralvera.model;

import org.json.JSONObject;

public final class RankMedia 
{
	public String url;
	public String htmlUrl;
	public String sourceUrl;
	public String browserUrl;
	public int viewCount;
	
	final RankData data;
	public RankMedia(RankData rankData, JSONObject jobj) 
	{
		data = rankData;
		if(jobj != null)
		{
			try
			{
				if(jobj.has("url"))
				{
					url =  jobj.optString("url", "");
				}
				if(jobj.has("html_url"))
				{
					htmlUrl = jobj.optString("html_url", "");
				}
				if(jobj.has("source_url"))
				{
					sourceUrl = jobj.optString("source_url", "");
				}
				if(jobj.has("browser_url"))
				{
					browserUrl = jobj.optString("browser_url", "");
					// rankData.url is overwritten only when browser_url is present; a null
					// rankData throws here and the catch skips the remaining keys.
					rankData.url = browserUrl;
				}
				if(jobj.has("view_count"))
				{
					viewCount = jobj.optInt("view_count", 0);
				}
				// Width and height go only to RankData, not to fields of this class.
				if(jobj.has("width"))
				{
					rankData.width = jobj.optInt("width", 0);
				}
				if(jobj.has("height"))
				{
					rankData.height = jobj.optInt("height", 0);
				}
			}
			catch(Exception e){}
		}
	}
	
}
