/*
 * Builds one chat-message row from a ChatMessage, given directly or parsed from JSON. createView
 * inflates the layout and fills a DiscussionViewHolder with the row's widgets. It stores the
 * holder as the view's tag, then writes the header, a shortened time and the content. The
 * highlighted flag only takes effect if it is set before createView is called.
 */
package com.ralvera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图呈现者
 */
public final class DiscussionFeedView {

	public DiscussionFeedView(ChatMessage message)
	{
		item = message;
	}
	
	/**
	 * 由JSON对象创建实例
	 */
	public DiscussionFeedView(JSONObject jo) throws JSONException
	{
		item = new ChatMessage(jo);
	}

	//视图呈现资源
	protected int layoutId = R.layout.discussion_feedlette;

	// 视图填充对象
	protected LayoutInflater inflater;

	// 当前条目是否布设为高亮样式
	public boolean highlighted = false;

	//聊天消息实体
	private ChatMessage item; 
	
	// 创建视图对象并设置视图内容
	public final View createView(Context context)
	{
		// 初始化填充机
		if (inflater == null)
		{
			// A null context falls back to the application context; because the inflater is
			// cached, later calls ignore their context argument.
			Context _ctx = context == null? Application.getContext(): context;
			inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		// 加载视图内容
		View view = inflater.inflate(layoutId, null);

		// 获取视图控件对象,并创建视图持有者的实例
		DiscussionViewHolder holder = new DiscussionViewHolder(this);
		holder.contentBlock = (RelativeLayout) view.findViewById(R.id.content_block);
		holder.messageBlock = (LinearLayout) view.findViewById(R.id.msg_block);
		
		// 是否改变布设样式
		if (highlighted)
		{
			holder.contentBlock.setBackgroundResource(R.drawable.green_round_top);
			holder.messageBlock.setBackgroundResource(R.drawable.white_round_bottom);
		}
		
		holder.timeView = (TextView) view.findViewById(R.id.when);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.timeView.getLayoutParams();
		// Pins the time label to the parent's right edge by adding a rule to its existing layout
		// params.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		holder.message = (TextView) view.findViewById(R.id.message);
		holder.userName = (TextView) view.findViewById(R.id.user_name);

		// 将持有者对象添加到视图的标签
		view.setTag(holder);

		// 设置展示内容
		holder.userName.setText(item.getHeader());
		
		String time = item.time;
		// Null becomes an empty string, and anything longer than ten characters keeps only its
		// first ten, so a 19-character value shows characters 0 to 9.
		time = (time == null)
		  ? "" : (time.length() > 10) ? time.substring(0, 10) : time;
		
		holder.timeView.setText(time);
		holder.message.setText(item.content);
		return view;
	}
}
