/*
 * Holds the widgets found in one discussion row, so code reading the view's tag reaches them
 * without another lookup, along with the DiscussionFeedView that built it.
 */
package com.ralvera.view;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 持有视图控件对象的持有者
 */
final class  DiscussionViewHolder {
	
	public DiscussionViewHolder(DiscussionFeedView owner){
		this.owner = owner;
	}
	
	public RelativeLayout contentBlock;
	public LinearLayout messageBlock;
	
	public TextView timeView;
	public TextView message;
	public TextView userName;
	
	final DiscussionFeedView owner;
}
