/*
 * Holds one request's parameters in a ConcurrentHashMap. That map rejects null keys and values by
 * throwing, which is why put filters them.
 */
package com.ralvera.net;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The name/value pairs of one request.
 */
public class RequestParams 
{
	ConcurrentHashMap<String, String> paramMap = new ConcurrentHashMap<String, String>();

	/**
	 * A null name or value is left out.
	 */
	public void put(String key, String value) 
	{
		if (key != null && value != null) 
		{
			// A repeated key replaces the earlier value.
			paramMap.put(key, value);
		}
	}

	public String get(String key) 
	{
		return paramMap.get(key);
	}
}
