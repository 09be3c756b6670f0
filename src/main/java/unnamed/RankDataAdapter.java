/*
 * Adapts a caller-owned list of RankData into ranking rows. getView inflates toplist_item once per
 * row, lets TopListToast resize the views it has just found, and caches them in a RankItemHolder
 * tag. Every bind then sets the rank's text size and text, starts the avatar download, and fills
 * in the name and score. The list is held by reference, so changes the caller makes appear once
 * the list view refreshes.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.image.SmartImageView;
import com.ralvera.model.RankData;

import java.util.List;

/**
 * The rows of the ranking list: rank, the shared picture, the player and the score.
 */
final class RankDataAdapter extends BaseAdapter 
{
	private final List rankList;
	private final Context context;

	RankDataAdapter(List rankList, Context context) 
	{
		this.rankList = rankList;
		this.context = context;
	}

	@Override
	public int getCount() 
	{
		return rankList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		RankItemHolder holder;
		if (view == null) 
		{
			// Passing parent with false applies the parent's layout params without attaching the
			// row; the list adds the row itself.
			view = LayoutInflater.from(context).inflate(R.layout.toplist_item, parent, false);
			holder = new RankItemHolder();
			holder.rankLayout = (LinearLayout) view.findViewById(R.id.rank_layout);
			holder.rankButton = (Button) view.findViewById(R.id.rank_button);
			holder.avatar = (SmartImageView) view.findViewById(R.id.rank_avatar);
			holder.nameText = (TextView) view.findViewById(R.id.rank_name);
			holder.scoreText = (TextView) view.findViewById(R.id.rank_score);
			// Resizing runs only for new rows, because a recycled row keeps the sizes its holder
			// already got.
			TopListToast.resizeRankHolder(holder);
			view.setTag(holder);
		} 
		else 
		{
			holder = (RankItemHolder) view.getTag();
		}
		RankData rank = (RankData) rankList.get(position);
		// The size is picked from the rank number on every bind, because a recycled row may have
		// shown a different rank.
		holder.rankButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, TopListToast.rankTextSize(rank.rank));
		holder.rankButton.setText(String.valueOf(rank.rank));
		// The placeholder is set before the download starts, so a recycled row does not keep the
		// previous player's avatar while loading.
		holder.avatar.setImageResource(R.drawable.loading);
		holder.avatar.displayUrl(rank.url);
		// A null user writes an empty name rather than leaving the recycled row's old text.
		holder.nameText.setText(rank.user == null ? "" : rank.user.getNickName());
		holder.scoreText.setText(rank.score);
		return view;
	}
}
