/*
 * Holds one chat message, built either from explicit values or from a JSON object, and lazily
 * builds a header span that colors the author's nickname.
 */
package com.ralvera.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.ralvera.Application;
import com.ralvera.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessage
{
	public String content;
	public User user;
	public String time;
	public int rank;
	protected Spannable nameSpan;

	public ChatMessage(String content, User user, String time) {
		this.content = content;
		this.user = user;
		this.time = time;
	}
	
	/**
	 * The author comes from "userdata"; without it this throws.
	 */
	public ChatMessage(JSONObject json) throws JSONException 
	{
		content = json.getString("content");
		// getInt also throws when "rank" is absent or not numeric, so content, rank, time and
		// userdata are all required.
		rank = json.getInt("rank");
		time = json.getString("time");
		user = new User(json.getJSONObject("userdata"));
	}
	
	/**
	 * Built on the first call and cached in nameSpan; later calls return the same span even if the
	 * user's nickname has changed since.
	 */
	public final Spannable getHeader() {
		if(nameSpan == null) {
			String name = user.getNickName();
			String says = Application.getContext().getResources().getString(R.string.says);
			String header = name +" "+says+":";
			nameSpan = new SpannableString(header);
			// Only characters 0 to name.length() get the blue color, so for the nickname "Ann"
			// only the first three characters are colored and the localized "says" text stays
			// plain.
			nameSpan.setSpan(
				new ForegroundColorSpan(0xFF3C7FB9), 
				0, name.length(), 
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return nameSpan;
	}
}
