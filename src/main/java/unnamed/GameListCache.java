/*
 * Keeps a list of games as JSON array text in the file cache under the key listFileCache.
 * saveGameEntry edits that text as a string: it skips the write when an identical entry exists,
 * removes an older entry with the same pname, and appends the new entry. loadGameList parses the
 * text back into Game objects.
 */
package unnamed;

import com.ralvera.model.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameListCache {
	/**
	 * Writes "key":"value", with quotes and backslashes in value escaped.
	 */
	private static void appendJsonField(String key, String value, StringBuffer sb) {
		sb.append("\"");
		sb.append(key);
		sb.append("\":");
		sb.append(JSONObject.quote(String.valueOf(value)));
	}

	private static String buildJsonEntry(String pname, String gname, int type,
			boolean first) {
		// A null or blank pname yields an empty string, so that entry adds nothing to the array.
		String json = "";
		if (pname != null && pname.trim().length() > 0) {
			StringBuffer sb = new StringBuffer();
			// Entries that are not first carry a leading comma, for example
			// ,{"pname":"a","gname":"b","type":"1"}. Note that type is stored as a string.
			if (!first) {
				sb.append(",");
			}

			sb.append("{");
			appendJsonField("pname", pname, sb);
			sb.append(",");
			appendJsonField("gname", gname, sb);
			sb.append(",");
			appendJsonField("type", String.valueOf(type), sb);
			sb.append("}");
			json = sb.toString();
		}
		return json;
	}

	public static List loadGameList() {

		try {

			String json = CacheLoader.readString(CacheKeys.toFileKey("listFileCache"));
			if (json != null) {
				JSONArray gamesArray = new JSONArray(json);
				List gameList = new ArrayList();
				for (int i = 0; i < gamesArray.length(); ++i) {
					JSONObject gameObject = gamesArray.getJSONObject(i);
					Game game = new Game(gameObject.optString("pname", ""));
					game.setLabel(gameObject.optString("gname", ""));
					// type was written as a string, but optInt still parses "1" to 1.
					int type = gameObject.optInt("type", 0);
					// A type of 1 maps to category 3; any other value, including a missing one,
					// maps to 2.
					game.setCategory(type == 1 ? 3 : 2);
					gameList.add(game);
				}
				// An empty array returns null, the same as a missing file or a parse error.
				if (gameList.size() > 0) {
					return gameList;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static void saveGameEntry(String pname, String gname, int type) {
		boolean needUpdate = true;
		String json = CacheLoader.readString(CacheKeys.toFileKey("listFileCache"));
		StringBuffer jsonBuilder = new StringBuffer();
		// With no cached file, the method starts a one-entry array; a blank pname gives "[]".
		if (json == null) {
			jsonBuilder.append("[");
			jsonBuilder.append(buildJsonEntry(pname, gname, type, true));
			jsonBuilder.append("]");
			json = jsonBuilder.toString();
		} else {
			json.trim();
			String jsonItem = buildJsonEntry(pname, gname, type, false);
			// The comma-prefixed form matches only an entry that is not first. An identical first
			// entry goes through the removal and re-append path instead and ends up last.
			if (json.indexOf(jsonItem) != -1) {
				needUpdate = false;
			} else {
				int pos;
				// Drop the existing entry for this package before appending the new one. Only its
				// whole "pname" field matches, not a longer package or a game name.
				String pnameField = "\"pname\":" + JSONObject.quote(pname);
				if (json.indexOf(pnameField) != -1) {
					if (json != null && pname != null
							&& (pos = json.indexOf(pnameField)) != -1) {
						// Example: removing b from [{"pname":"a",...},{"pname":"b",...}]. start is
						// the text before b's field, and stepping back past the last { also drops
						// the comma, giving [{"pname":"a",...}. end is cut after the first },
						// leaving ]. Together they make [{"pname":"a",...}].
						String start = json.substring(0, pos);
						int startPos;
						if ((startPos = start.lastIndexOf("{")) != -1) {
							startPos--;
							start = start.substring(0, startPos);
							start = start.trim();
						}

						String end = json.substring(pos);
						end = end.trim();
						int endPos;
						if ((endPos = end.indexOf("}")) != -1) {
							endPos++;
							end = end.substring(endPos);
						}

						// When the removed entry was first, start is empty. For example,
						// [{"pname":"b",...},{...}] gives start "" and end ",{...}]", which is
						// rebuilt as [{...}].
						if (start.length() == 0) {
							if (end.startsWith(",")) {
								end = end.substring(1);
							}

							start = "[";
						}
						json = start + end;
					}
				}
				// New entries always go last, before the closing bracket. In an empty list the entry
				// takes no leading comma.
				if (json.endsWith("]")) {
					// When the only entry was removed, json is "[]", so the entry is built in its
					// first form and gets no leading comma.
					jsonBuilder.append(json.substring(0, json.length() - 1));
					jsonBuilder.append(json.equals("[]") ? buildJsonEntry(pname, gname, type, true) : jsonItem);
					jsonBuilder.append("]");
					json = jsonBuilder.toString();
				}
			}
		}
		jsonBuilder.delete(0, json.length());

		if (needUpdate) {
			CacheLoader.saveString(json, CacheKeys.toFileKey("listFileCache"));
		}
	}

}
