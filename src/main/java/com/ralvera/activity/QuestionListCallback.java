/*
 * Parses one page of question entries from the JSON array user_qa_index into QuestionAnswering
 * objects and appends them to activity.answeringList. Page 1 first clears the list and
 * gonglueLayout and resets it to page 0. A reply with fewer than 35 entries, or a parse error,
 * sets pendingReload, which makes PagerCallbackListener stop requesting further pages. With more
 * than 7 entries it posts message 12 and returns; otherwise, and on network failure, it calls
 * showPages.
 */
package com.ralvera.activity;

import android.graphics.Color;
import android.widget.Toast;

import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.model.QuestionAnswering;
import com.ralvera.model.WebImageBaseData;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Base64;

final class QuestionListCallback extends HttpResponseHandler {
    final MainActivity activity;
    final int page;

	/**
	 * Instantiates a new load question list callback.
	 * 
	 * @param page
	 *            the page
	 */
	QuestionListCallback(MainActivity activity, int page)
	{
		super();
        this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onFailure(Throwable error){
		MainActivity.showPages(activity);
		Toast.makeText(activity, R.string.network_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess(JSONObject json){
		try {
			JSONArray infos = json.getJSONArray("user_qa_index");
			// A short page counts as the last one. For example, 20 entries still get appended but
			// also set pendingReload.
			if(infos.length() < 35) {
				activity.pendingReload = true;
			}
			if(page == 1) {
				activity.answeringList.clear();
				activity.gonglueLayout.removeAllViews();
				activity.gonglueLayout.setCurrentPage(0);
			}
			for (int i = 0; i < infos.length(); i++) {
				JSONObject questionJson = infos.getJSONObject(i);
				JSONObject gameJson = questionJson.getJSONObject("game");
				Game compatible = new Game(gameJson);
				QuestionAnswering questionAnswering = new QuestionAnswering(compatible);
				questionAnswering.questionId = questionJson.getInt("thread_id");
				questionAnswering.title = questionJson.getString("title");
				// open_url is stored in summary, and it is null when the field is missing.
				questionAnswering.summary = questionJson.optString("open_url", null);
				questionAnswering.content = Base64.decodeString((questionJson.getString("content")));
				questionAnswering.replyCount = questionJson.getInt("thread_reply_count");
				try
				{
					// viewCount and shareCount hold parsed colors here: font_color falls back to
					// white and bg_color to #FF999999 when the field is missing or does not parse.
					questionAnswering.viewCount = Color.parseColor(questionJson.getString("font_color"));
				}catch(Exception e){
					questionAnswering.viewCount = Color.parseColor("white");
				}
				try
				{
					questionAnswering.shareCount = Color.parseColor(questionJson.getString("bg_color"));
				}catch(Exception e){
					questionAnswering.shareCount = Color.parseColor("#FF999999");
				}
				// A thumbnail is added only for a non-empty img; a missing img_width or img_height
				// becomes 0.
				String img1URL = questionJson.optString("img", "");
				if (!"".equals(img1URL))
				{
					WebImageBaseData imageData = new WebImageBaseData(img1URL);
					imageData.setWidth(questionJson.optInt("img_width", 0));
					imageData.setHeight(questionJson.optInt("img_height", 0));
					questionAnswering.thumbs.add(imageData);
				}
				activity.answeringList.add(questionAnswering);
			}
			// For example, 8 entries on page 3 post message 12 with arg1 2 and skip showPages; 7
			// or fewer fall through to showPages.
			if(7 < infos.length())
			{
				activity.handler.sendMessage(activity.handler.obtainMessage(12, page - 1, 0));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An error part-way through keeps the entries already appended.
			activity.pendingReload = true;
		}
		MainActivity.showPages(activity);
	}
}
