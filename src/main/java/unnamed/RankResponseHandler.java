/*
 * Handles the response to each page request the toast sends. On the first page it fills the user's
 * own rank row and builds the header from the leading entry, then attaches the adapter. Every
 * successful page appends entries, refreshes the list and advances the page counter. Success and
 * failure both clear the toast's loading flag and hide the progress bar, which lets the scroll
 * listener ask for another page.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.image.SmartImageView;
import com.ralvera.model.RankData;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONObject;

final class RankResponseHandler extends HttpResponseHandler
{
	final TopListToast owner;

	RankResponseHandler(TopListToast toplistToast)
	{
		owner = toplistToast;
	}

	@Override
	public final void onFailure(Throwable throwable)
	{
		// Clearing the flag lets a later scroll to the end retry the same page, since page was not
		// advanced.
		owner.loading = false;
		owner.progressBar.setVisibility(View.GONE);
		owner.updateEmptyView();
	}

	@Override
	public final void handleJson(JSONObject json)
	{
		// The own-rank row is filled only from the first page's response and is not filled again
		// after that. If the response has no userrank object, the row is hidden.
		if (!owner.hasMyRank && owner.page == owner.firstPage)
		{
			try
			{
				if (json.has("userrank"))
				{
					JSONObject rankObj = json.optJSONObject("userrank");
					if (rankObj != null)
					{
						owner.myRank = new RankData(rankObj, true);
					}

					// The rank number comes from a separate key and defaults to 0, which hides the
					// rank badge below.
					if (json.has("userno."))
					{
						int rank = json.optInt("userno.", 0);
						if (owner.myRank != null)
							owner.myRank.rank = rank;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (owner.myRank != null)
			{
				owner.hasMyRank = true;
				owner.scoreLayout.setVisibility(View.VISIBLE);

				RankData myRank = owner.myRank;
				try
				{
					// Holder fields are bound lazily to the toast's fixed my-score views, so later
					// calls reuse them.
					if (owner.myRankHolder == null)
					{
						owner.myRankHolder = new RankItemHolder();
					}

					if (owner.myRankHolder.rankButton == null)
					{
						owner.myRankHolder.rankButton = (Button) owner
								.findViewById(R.id.mranking);
					}

					if (owner.myRankHolder.avatar == null)
					{
						owner.myRankHolder.avatar = (SmartImageView) owner
								.findViewById(R.id.mimg);
					}

					if (owner.myRankHolder.nameText == null)
					{
						owner.myRankHolder.nameText = (TextView) owner
								.findViewById(R.id.mname);
					}

					if (owner.myRankHolder.scoreText == null)
					{
						owner.myRankHolder.scoreText = (TextView) owner
								.findViewById(R.id.mmyscore);
					}

					if (owner.myRankHolder.rankLayout == null)
					{
						owner.myRankHolder.rankLayout = (LinearLayout) owner
								.findViewById(R.id.mrankLayout);
					}

					TopListToast.resizeRankHolderWithMargin(owner.myRankHolder, true);
					// For example, rank 7 shows the badge "7" at 20sp on a normal screen. A rank
					// of 0 or below hides the badge.
					if (myRank.rank > 0)
					{
						owner.myRankHolder.rankLayout
								.setVisibility(View.VISIBLE);
						owner.myRankHolder.rankButton.setVisibility(View.VISIBLE);
						owner.myRankHolder.rankButton
								.setTextSize(
										TypedValue.COMPLEX_UNIT_SP,
										TopListToast.rankTextSize(myRank.rank));
						owner.myRankHolder.rankButton.setText(String
								.valueOf(myRank.rank));
					}
					else
					{
						owner.myRankHolder.rankLayout.setVisibility(View.GONE);
						owner.myRankHolder.rankButton.setVisibility(View.GONE);
					}

					// A loading placeholder shows until the asynchronous avatar load calls back
					// with this holder as its tag.
					owner.myRankHolder.avatar.setImageResource(R.drawable.loading);
					owner.myRankHolder.avatar.displayData(myRank,
							owner.myRankHolder, new ImageLoadCallback(owner));
					owner.myRankHolder.scoreText.setText(myRank.score);
					LinearLayout scoreView = (LinearLayout) owner
							.findViewById(R.id.myscore_data);
					scoreView.setOnClickListener(new MyScoreClickListener(
							owner));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				owner.scoreLayout.setVisibility(View.GONE);
			}
		}

		// Returns false for an empty or missing list, so the page counter and adapter stay
		// untouched.
		if (owner.parseRankList(json))
		{
			if (owner.page == owner.firstPage)
			{
				if (owner.headerRank != null)
				{
					RankData headerRank = owner.headerRank;
					if (headerRank != null)
					{
						try
						{
						    final View headerView = LayoutInflater.from(owner.context).inflate(R.layout.toplist_header, null);
						    if (owner.headerHolder == null)
							owner.headerHolder = new HeaderHolder(owner,headerView);
						    
						    owner.headerHolder.bigImage.setBackgroundDrawable(null);
						    owner.headerHolder.bigImage.displayData(headerRank,
											    owner.headerHolder, new HeaderImageCallback(owner));
						    
						    
						    final RankItemClickListener clickListener = new RankItemClickListener(owner, headerRank);
						    // Only video entries show the play icon. The icon and the big image
						    // open the same entry's detail dialog.
						    if ("video".equals(headerRank.attachType))
						    {
							owner.headerHolder.playIcon.setVisibility(View.VISIBLE);
							owner.headerHolder.playIcon.setOnClickListener(clickListener);
						    }
						    else
						    {
							owner.headerHolder.playIcon.setVisibility(View.GONE);
						    }
						    
						    owner.headerHolder.bigImage.setOnClickListener(clickListener);
						    owner.headerHolder.scoreText.setText(headerRank.score);
						    Typeface tf = Typeface
							       .createFromAsset(
								       owner.context.getAssets(),
								       "DS-DIGIB.TTF");
						    owner.headerHolder.scoreText.setTypeface(tf);
						    if(headerRank.user != null)
							{
								
								owner.headerHolder.userIcon.displayUrlWithPlaceholder(headerRank.user.getAvatarUrl(), Integer.valueOf(R.drawable.default_user_photo));
								owner.headerHolder.userName
								.setText(headerRank.user.getNickName());
							}
							else
							{
								owner.headerHolder.userIcon.setImageResource(R.drawable.default_user_photo);
							}
							owner.headerHolder.timeText
							.setText(headerRank.time);
					    owner.headerHolder.submitButton
						.setOnClickListener(new SubmitClickListener(
											    owner, headerRank));
					    // On wide screens the header becomes its own column at 45% of the screen
					    // width, inserted first in the content layout. On narrow screens it goes
					    // at the top of the list, which shifts list positions by one.
					    if (owner.isWide)
						{
							owner.headerHolder.linearLayout
									.setBackgroundDrawable(null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									(int) (0.45f * TopListToast.screenWidth),
									LinearLayout.LayoutParams.FILL_PARENT);
							((LinearLayout.LayoutParams) headerView
									.findViewById(R.id.relativeLayout)
									.getLayoutParams()).weight = 1;

							LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) headerView
									.findViewById(R.id.submitScore)
									.getLayoutParams();
							if (TopListToast.screenWidth <= 320
									|| TopListToast.screenHeight <= 320)
							{
								btnParams.height = 30;
							}

							headerView.setLayoutParams(params);
							owner.contentLayout.addView(headerView, 0);
						}
						else
						{
							// This runs before setAdapter below, because older ListView versions
							// require header views to be added before the adapter is set.
							owner.listView.addHeaderView(headerView);
						}
					}
						catch (Exception e)
						{
							e.printStackTrace();
						}	
					}
								
				}

				// The adapter is attached only once, on the first page; later pages just notify it
				// of the new items.
				owner.listView.setAdapter(owner.adapter);
				owner.listView.setOnItemClickListener(owner);
			}

			// Keeps the scroll position after a later page appends rows. This happens only when
			// the first visible row is past the header offset, which is 0 in wide mode and 1 in
			// narrow mode.
			int oldCount = owner.listView.getFirstVisiblePosition();
			owner.adapter.notifyDataSetChanged();
			if (owner.page > owner.firstPage
					&& oldCount > (owner.isWide ? 0 : 1))
			{
				owner.listView.setSelection(oldCount);
			}

			// Advanced only after a successful parse, so the next request asks for the following
			// page.
			owner.page++;
		}
		owner.updateEmptyView();
		owner.progressBar.setVisibility(View.GONE);
		owner.loading = false;
	}
}
