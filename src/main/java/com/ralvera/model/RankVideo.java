/*
 * Parses one video entry from JSON into public fields tied to its owning RankData. Each key is
 * optional, an absent one leaves its field at the Java default, and a null object leaves every
 * field unset.
 */
package com.ralvera.model;

import org.json.JSONObject;

public final class RankVideo 
{
	public int id;
	public String title;
	public String createTime;
	public int serverId;
	public String path;
	public String swfPlayer;
	public int status;
	public String flvPath;
	
	final RankData data;
	public RankVideo(RankData rankData, JSONObject jobj) 
	{
		data = rankData;
		if(jobj != null)
		{
			try
			{
				if(jobj.has("id"))
				{
					// optInt returns 0 when id is present but not numeric; the same holds for
					// server_id and status below.
					id =  jobj.optInt("id");
				}
				if(jobj.has("title"))
				{
					title = jobj.optString("title", "");
				}
				if(jobj.has("create_time"))
				{
					createTime = jobj.optString("create_time", "");
				}
				if(jobj.has("server_id"))
				{
					serverId = jobj.optInt("server_id");
				}
				if(jobj.has("path"))
				{
					path = jobj.optString("path", "");
				}
				if(jobj.has("swfplayer"))
				{
					swfPlayer = jobj.optString("swfplayer", "");
				}
				if(jobj.has("status"))
				{
					status = jobj.optInt("status");
				}
				if(jobj.has("flvpath"))
				{
					flvPath = jobj.optString("flvpath", "");
				}
			}
			catch(Exception e){}
			
		}
	}
	
}
