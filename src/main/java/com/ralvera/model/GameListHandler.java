/*
 * Processes the games-list response: it stores the "games" array through InstalledApp.saveGames,
 * then rebuilds stored data from the "pushgames" and "pushsofts" arrays, and finally broadcasts a
 * refresh. Each of the three sections runs in its own try block, so a missing or malformed section
 * is logged and the remaining sections still run. Push items are stored only when
 * InstalledApp.canShowGame or canShowSoft allows their package, and each stored item's thumbnail
 * is requested through CacheLoader.
 */
package com.ralvera.model;

import com.ralvera.Application;
import com.ralvera.activity.MainActivity;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CacheLoader;
import unnamed.GameDatabase;

final class GameListHandler extends HttpResponseHandler
{
	/**
	 * Set from the local flag passed by InstalledApp.requestGames, which is true when the request
	 * carried the full scanned package list.
	 */
	final boolean fullList;
	
	GameListHandler(boolean fullList) {
		this.fullList = fullList;
	}
	
	@Override
	public final void handleJson(JSONObject json) 
	{
		JSONArray gameJsonArr = null;
		try {	
			// If "games" is missing, gameJsonArr stays null and saveGames then throws on
			// games.length(); the next catch logs that.
			gameJsonArr = json.getJSONArray("games");	
		} catch (JSONException e2) {	
			e2.printStackTrace();
		}
		
		try {	
			InstalledApp.saveGames(gameJsonArr);
		} catch (Exception e) {	
			e.printStackTrace();
		}
		
		try {	
			JSONArray pushGamesJson = json.getJSONArray("pushgames");
			// History is cleared only after "pushgames" was found, so a response without that key
			// leaves the earlier entries in place.
			GameDatabase.clearHistory();
			for(int i=0; i<pushGamesJson.length(); i++)
			{
				JSONObject item = pushGamesJson.getJSONObject(i);
				JSONObject obj = item.getJSONObject("game");
				Game game = new Game(obj);
				if(InstalledApp.canShowGame(game.getPackageName())) 
				{
					game.setSourceTag(item.optString("dialogue_content" , ""));
					InstalledApp.applyImage(item, game, "img1");
					InstalledApp.applyImage(item, game, "img2");
					game.setExtraInt(item.optInt("orientation" , 0));
					// The second argument is 1 when isValid reports the package as installed,
					// otherwise 0; missing detail_flag and noticebar_flag default to 0.
					GameDatabase.saveGameProgress(game, ((game.isValid()) ? 1 : 0), 1, item.optInt("detail_flag", 0), item.optInt("noticebar_flag" , 0), 1);
					CacheLoader.loadImage(Application.getContext(), game.getThumbnailUrl());
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try {	
			JSONArray gameJson = json.getJSONArray("pushsofts");	
			// As above, the table is cleared only once "pushsofts" is present.
			GameDatabase.clearTable();
			for(int i=0;i<gameJson.length();i++) 
			{	
				JSONObject item = gameJson.getJSONObject(i);
				JSONObject obj = item.getJSONObject("game");
				Game game = new Game(obj);
				if(InstalledApp.canShowSoft(game.getPackageName()))
				{
					// Category 2 is set only on entries from pushsofts, not on the pushgames
					// entries above.
					game.setCategory(2);
					game.setSourceTag(item.optString("dialogue_content" , ""));
					InstalledApp.applyImage(item, game, "img1");
					InstalledApp.applyImage(item, game, "img2");
					game.setExtraInt(item.optInt("orientation" , 0));
					GameDatabase.insertGameWithFlags(game, ((game.isValid()) ? 1 : 0), 0, 1, 0);
					CacheLoader.loadImageCached(Application.getContext(), game.getThumbnailUrl());
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		// notify for new game display
		InstalledApp.sendRefresh(MainActivity.keyHelpShown);
	}
}
