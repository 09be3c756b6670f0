/*
 * Models one question post with its author, text, counters and image thumbnails, built from a JSON
 * object, around a Game, or from a Parcel. The JSON constructor requires most keys and trims
 * quotes and content. The preview helpers cut the title and the HTML-rendered content to fixed
 * lengths. release() drops every reference the post holds.
 */
package com.ralvera.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswering implements Parcelable{
	public int questionId;
	public User author;
	public String title;
	public String quotes;
	public String content;
	public String time;
	public int replyCount;
	public int viewCount;
	public int shareCount;
	public String summary;
	public ArrayList thumbs = new ArrayList();
	public Game game;
	
	/**
	 * A missing "id", "title", "quotes", "content", "time", "reply_count" or "userdata" throws
	 * JSONException. "thumbs" may be absent, but each thumb needs "img", "width" and "height".
	 */
	public QuestionAnswering(JSONObject JSON_Object) throws JSONException{
		questionId = JSON_Object.getInt("id");
		title  = JSON_Object.getString("title");
		quotes = JSON_Object.getString("quotes").trim();
		content = JSON_Object.getString("content").trim();
		time = JSON_Object.getString("time");
		replyCount = JSON_Object.getInt("reply_count");
		author = new User(JSON_Object.getJSONObject("userdata"));
		JSONArray JSON_Array = JSON_Object.optJSONArray("thumbs");
		if (JSON_Array != null) {
			for (int i = 0; i < JSON_Array.length(); i++) {
				JSONObject object = JSON_Array.getJSONObject(i);
				thumbs.add(new WebImageBaseData(object.getString("img"), object.getInt("width"), object.getInt("height")));
			}
		}
	}
	/**
	 * After this, title, content and thumbs are null, so getShortTitle, getContentPreview and
	 * writeToParcel must not be called on the object.
	 */
	public final void release() {
		author = null;
		title = null;
		quotes = null;
		content = null;
		time = null;
		summary = null;
		game = null;
		if (thumbs != null) {
			thumbs.clear();
			thumbs = null;
		}
	}
	public final String getShortTitle() {
		// Keeps the first 36 chars: a 50-char title is cut to 36, and a 20-char title is returned
		// unchanged.
		return title.length() > 36 ? title.substring(0, 36) : title;
	}	
	public final CharSequence getContentPreview() {
		// The first <img ...> or <img .../> tag is removed and the text is cut at a second <img. For
		// example, "a<img x/>b<img y/>c" becomes "ab".
		final int firstImageIndex = content.indexOf("<img");
		// With no <img, firstImageIndex is -1 and the later searches do not matter, since the last
		// branch keeps the whole content.
		final int firstImageEndIndex = content.indexOf(">", firstImageIndex);
		final int secondImageIndex = content.indexOf("<img", firstImageEndIndex);
		String preview;
		
		final int imageIndex = secondImageIndex >= 0 ? secondImageIndex: content.length(); 
		if (firstImageIndex == 0)
			preview = content.substring(firstImageEndIndex + 1, imageIndex);
		else if (firstImageIndex > 0)
			preview = content.substring(0, firstImageIndex) + content.substring(firstImageEndIndex + 1, imageIndex);
		else
			preview = content;
		// Divs holding only whitespace or &nbsp; are dropped so they add no blank lines to the
		// preview.
		preview = preview.replaceAll("(?s)<div[^>]*>( |\r|\n|\t|&nbsp;)*</div>", "");
		final Spanned html = Html.fromHtml(preview); 
		// The 72-char cut is taken on the rendered text, so tags and entities do not count toward
		// it.
		return html.length() > 72 ? html.subSequence(0, 72): html;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Leaves every field but game at its default; thumbs is still the empty list from its
	 * initializer.
	 */
	public QuestionAnswering(Game game) {
		this.game = game;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(questionId);
		out.writeParcelable(author, flags);
		out.writeString(title);
		out.writeString(quotes);
		out.writeString(content);
		out.writeString(time);
		out.writeInt(replyCount);
		// thumbs is written as a typed list and read back into the list the field initializer
		// made, so it must hold only WebImageBaseData entries. The order of writes must match the
		// Parcel constructor.
		out.writeTypedList(thumbs);
		out.writeString(summary);
		out.writeParcelable(game, flags);
	}
	public QuestionAnswering(Parcel in) {
		questionId = in.readInt();
		author = (User) in.readParcelable(User.class.getClassLoader());
		title = in.readString();
		quotes = in.readString();
		content = in.readString();
		time = in.readString();
		replyCount = in.readInt();
		in.readTypedList(thumbs, WebImageBaseData.CREATOR);
		summary = in.readString();
		game = (Game) in.readParcelable(Game.class.getClassLoader());
	}
	public static final Parcelable.Creator CREATOR = new QuestionAnsweringCreator();
}
