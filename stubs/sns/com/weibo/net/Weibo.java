package com.weibo.net;

/**
 * Stand-in for the Sina Weibo SDK's session holder, which can't be had: it only keeps the access
 * token that WeiboManager sets.
 */
public class Weibo 
{
	private static Weibo instance;
	private String accessToken;

	public static synchronized Weibo getInstance() 
	{
		if (instance == null) 
		{
			instance = new Weibo();
		}
		return instance;
	}

	public void setAccessToken(String token) 
	{
		accessToken = token;
	}

	public String getAccessToken() 
	{
		return accessToken;
	}

	public boolean isSessionValid() 
	{
		return accessToken != null && accessToken.length() > 0;
	}
}
