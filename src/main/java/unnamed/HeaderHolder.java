/*
 * Holds the views of one inflated top-list header layout, so the response handler can fill them
 * with the leading rank entry and dismiss can drop them afterwards.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.image.SmartImageView;

final class HeaderHolder implements ItemTag
{
	final TopListToast owner;
	SmartImageView bigImage, playIcon, userIcon;
	TextView userName, timeText, scoreText;
	Button submitButton;
	LinearLayout linearLayout;

	/**
	 * Each child is looked up once. The casts assume the header layout's view types, so a layout
	 * with other view types would throw here.
	 */
	public HeaderHolder(TopListToast toplistToast, View headerView)
	{
		owner = toplistToast;
		bigImage = (SmartImageView) headerView.findViewById(R.id.bigimg);
		playIcon = (SmartImageView) headerView.findViewById(R.id.playicon);
		userIcon = (SmartImageView) headerView.findViewById(R.id.usericon);
		userName = (TextView) headerView.findViewById(R.id.user_name);
		timeText = (TextView) headerView.findViewById(R.id.time);
		scoreText = (TextView) headerView.findViewById(R.id.score);
		submitButton = (Button) headerView.findViewById(R.id.submitScore);
		linearLayout = (LinearLayout) headerView
				.findViewById(R.id.linearLayout);
	}

	/**
	 * Always 0 for the header holder: no width limit.
	 */
	@Override
	public final int getMaxWidth()
	{
		return 0;
	}
}
