/*
 * Stores the special_soft_list from a response: a non-empty list first drops the existing tables,
 * then each entry that has all four of package_name, showimg, action and url is saved and its
 * image fetched in the background. An absent or empty list leaves the stored data untouched, and
 * any exception is only logged.
 */
package com.ralvera.model;

import com.ralvera.net.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CacheLoader;
import unnamed.GameDatabase;

final class SpecialSoftHandler extends HttpResponseHandler
{
	@Override
	public final void handleJson(JSONObject json) {	
		try {	
			if(json.has("special_soft_list")) {
				JSONArray jsonArr = json.optJSONArray("special_soft_list");
				if(jsonArr != null && jsonArr.length() > 0) {
					// Tables are dropped before any entry is parsed, so if every entry is
					// incomplete the stored list ends up empty, and an exception mid-loop keeps
					// only the entries saved so far.
					GameDatabase.dropTables();
					for(int i=0;i<jsonArr.length();i++) {
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						SpecialSoft softObj = new SpecialSoft();
						if(jsonObj.has("showimg")) {
							// The null fallback lets the check below reject an entry that lacks
							// any of the four keys.
							softObj.imageUrl = jsonObj.optString("showimg", null);
						}
						if(jsonObj.has("action")) {
							softObj.action = jsonObj.optString("action", null);
						}
						if(jsonObj.has("package_name")) {
							softObj.packageName = jsonObj.optString("package_name", null);
						}
						if(jsonObj.has("url")) {
							softObj.url = jsonObj.optString("url", null);
						}
						
						boolean isValid = 
								softObj.packageName != null && softObj.imageUrl != null && 
							softObj.action != null && softObj.url != null;	

						if(isValid) {
							GameDatabase.saveItem(softObj);
							CacheLoader.fetchInBackground(softObj.imageUrl);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
