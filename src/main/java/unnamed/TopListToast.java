/*
 * Shows a full-screen window of game score ranks, fetched page by page from a remote API. The
 * constructor measures the screen into static fields, picks a wide or narrow layout, wires up the
 * views and requests the first page. RankResponseHandler then fills the list and header, and the
 * scroll callbacks request more pages once scrolling stops at the end. Tapping an entry opens a
 * discussion dialog for it. Dismiss records a behavior event and releases the bitmaps, holders and
 * data the toast holds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.R;
import com.ralvera.model.Behavior;
import com.ralvera.model.Game;
import com.ralvera.model.MediaData;
import com.ralvera.model.RankData;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;
import com.ralvera.view.ClickableToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopListToast extends ClickableToast implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	/**
	 * These are static, so every instance and the static sizing helpers share the most recently
	 * measured screen. The width already excludes sidePadding.
	 */
	static int screenWidth, screenHeight;
	Context context;
	private String packageName;
	LinearLayout contentLayout;
	private RelativeLayout listBgLayout;
	private TextView titleView, noDataView;
	ListView listView;
	RankDataAdapter adapter;
	ProgressBar progressBar;
	LinearLayout scoreLayout;
	private ImageView closeButton;

	HeaderHolder headerHolder;
	/**
	 * page is the next page to request. It starts at firstPage and rises by one with each
	 * successful response.
	 */
	int firstPage = 1, page = firstPage;
	private List rankList = new ArrayList();
	RankData myRank, headerRank;
	/**
	 * The last rank number assigned. It starts at 1 because the first entry of page one becomes
	 * the header, so list entries are numbered from 2.
	 */
	private int rankCount = 1;
	/**
	 * loading stays true while a request is in flight, which stops the scroll listener from arming
	 * another load.
	 */
	boolean loading = true, hasMyRank = false;
	private boolean reachedEnd = false;
	private int sidePadding = AppUtils.dpToPx(13) * 2;
	/**
	 * True when the padded screen width exceeds its height; this selects the side-column header
	 * layout.
	 */
	boolean isWide = false;
	/**
	 * True for the two-argument constructor. An embedded toast keeps one discussion dialog at a
	 * time and closes it itself.
	 */
	private boolean isEmbedded;
	private DiscussionDialog gameDialog;
	RankItemHolder myRankHolder;

	private Behavior behavior = new Behavior();

	public TopListToast(Context context, String packageName)
	{
		this(context, packageName, true);
	}

	/**
	 * The byte argument only selects this overload; its value is ignored and the toast is not
	 * embedded.
	 */
	public TopListToast(Context context, String packageName, byte old)
	{
		this(context, packageName, false);
	}

	private TopListToast(Context context, String packageName,
			boolean isEmbeddedDialog)
	{
		super(context);
		this.context = context;
		this.packageName = packageName;
		setLayout(R.layout.toplist);

		isEmbedded = isEmbeddedDialog;

		// The event gets its start time here in epoch seconds; dismiss later stores the current
		// time in duration.
		behavior.eventCode = 23;
		behavior.packageName = this.packageName;
		behavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;

		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnKeyListener(new BackKeyListener(this));

		setFocusable(true);
		setFocusableInTouchMode(true);

		Display display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth() - sidePadding;

		final LinearLayout frameLayout = (LinearLayout) findViewById(R.id.frame);
		if (screenWidth <= screenHeight)
		{
			frameLayout.setBackgroundResource(R.drawable.backup_restore_vertical);
			isWide = false;
		}
		else
		{
			frameLayout.setBackgroundResource(R.drawable.backup_restore_bg);
			isWide = true;
		}

		contentLayout = (LinearLayout) findViewById(R.id.content);

		listBgLayout = (RelativeLayout) findViewById(R.id.listbglayout);
		if (!isWide)
		{
			listBgLayout.setPadding(0, 0, 0, 0);
			listBgLayout.setBackgroundDrawable(null);
		}

		titleView = (TextView) findViewById(R.id.mtitle);
		if (screenWidth <= 320 || screenHeight <= 320)
		{
			titleView.setTextSize(20.0f);
		}
		noDataView = (TextView) findViewById(R.id.nodata);

		listView = (ListView) findViewById(R.id.mtoplist);
		listView.setOnScrollListener(this);
		this.adapter = new RankDataAdapter(this.rankList, this.context);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		scoreLayout = (LinearLayout) findViewById(R.id.myscore_data);

		closeButton = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
		closeButton.setOnClickListener(new DismissClickListener(this));

		// The first page is requested last, because the response handler uses the list, progress
		// bar and score views found above.
		loadPage();
	}

	/**
	 * Rotates the bitmap 90 degrees counterclockwise into a new bitmap and recycles the source, so
	 * callers must use only the returned bitmap. A null input gives a null result.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap)
	{
		Bitmap result = null;
		if (bitmap != null)
		{
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix mtx = new Matrix();
			mtx.setRotate(-90);
			result = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
			bitmap.recycle();
		}
		return result;
	}

	// falls back to the source bitmap when scaling yields nothing
	static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return scaled != null ? scaled : bitmap;
	}

	void showRank(RankData rankData)
	{
		if (rankData != null)
		{
			// The attachment type maps to 1 for img, 2 for video and 0 for anything else.
			int type = 0;
			if ("img".equals(rankData.attachType))
			{
				type = 1;
			}
			else if ("video".equals(rankData.attachType))
			{
				type = 2;
			}

			String url = "", shareTitle = "", videoId = "", videoUrl = "", videoTitle = "";
			if (rankData.snapshotInfo != null)
			{
				url = rankData.snapshotInfo.url;
				shareTitle = rankData.snapshotInfo.htmlUrl;
				videoId = String.valueOf(rankData.attachId);
			}

			if (rankData.videoInfo != null)
			{
				videoUrl = rankData.videoInfo.path;
				videoTitle = rankData.videoInfo.title;
				videoId = rankData.videoInfo.swfPlayer;
			}

			MediaData media = new MediaData(rankData.resourceId, type,
					rankData.time, rankData.keyword, url, shareTitle, videoId,
					videoUrl, rankData.user, videoTitle);

			String gameName = "";
			String displayName = "";
			if (rankData.packageInfo != null)
			{
				gameName = rankData.packageInfo.packageName;
				displayName = rankData.packageInfo.name;
			}

			Game g = new Game(gameName);
			g.setLabel(displayName);

			// An embedded toast closes its previous dialog before opening another. A non-embedded
			// toast instead adds each new dialog to the ShareManager queue.
			if (isEmbedded && gameDialog != null)
			{
				gameDialog.dismiss();
				gameDialog = null;
			}
			gameDialog = new DiscussionDialog(getContext(), g, media,
					new ToastDismissCallback(this));
			gameDialog.show();
			if (!isEmbedded)
			{
				ShareManager.getInstance().queue
						.add(gameDialog);
			}
		}
	}

	public static void resizeRankHolder(RankItemHolder rankHolder)
	{
		resizeRankHolderWithMargin(rankHolder, false);
	}

	/**
	 * Acts only on screens with either side at most 320 pixels. It sets the rank badge to 42x30
	 * and the avatar to 50x30 pixels by editing the existing layout params in place. Larger
	 * screens are left unchanged.
	 */
	static void resizeRankHolderWithMargin(RankItemHolder rankHolder,
			boolean addMargin)
	{
		if (rankHolder != null)
		{
			boolean needLandscape = false;
			if ((screenWidth <= 320 || screenHeight <= 320))
			{
				needLandscape = true;
			}
			if (rankHolder.rankLayout != null && needLandscape)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankHolder.rankLayout
						.getLayoutParams();
				params.width = 42;
				params.height = 30;
				if (addMargin)
				{
					params.setMargins(5, 2, 2, 2);
				}
			}

			if (rankHolder.avatar != null && needLandscape)
			{
				ViewGroup.LayoutParams params = rankHolder.avatar
						.getLayoutParams();
				params.width = 50;
				params.height = 30;
			}
		}
	}

	/**
	 * On the first page, entry 0 becomes headerRank and the rest are appended with numbers taken
	 * from rankCount. For example, page one with 10 entries gives the header plus ranks 2 to 10,
	 * and page two continues at 11. Returns true only for a non-empty array parsed without an
	 * exception.
	 */
	boolean parseRankList(JSONObject json)
	{
		boolean isOK = false;
		if (json != null)
		{
			try
			{
				if (json.has("ranklist"))
				{
					JSONArray dataList = json.optJSONArray("ranklist");

					if (dataList != null && dataList.length() > 0)
					{
						for (int i = 0; i < dataList.length(); i++)
						{
							JSONObject dataObj = dataList.getJSONObject(i);
							if (dataObj != null)
							{
								if (page == firstPage && i == 0)
								{
									headerRank = new RankData(dataObj);
								}
								else
								{
									RankData rank = new RankData(dataObj);
									rank.rank = ++rankCount;
									rankList.add(rank);
								}
							}
						}
						isOK = true;
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isOK;
	}

	/**
	 * Longer rank numbers get smaller text. Normal screens use 20, 18, 14 and 12sp for ranks below
	 * 10, 100, 1000 and 10000, and 10sp beyond that. Screens under 320 pixels on either side use
	 * 15, 13, 11, 10 and 8.
	 */
	public static int rankTextSize(int rank)
	{
		boolean isSmallScreen = false;
		if ((screenWidth < 320 || screenHeight < 320))
		{
			isSmallScreen = true;
		}
		int defaultSize = isSmallScreen ? 8 : 10, size = defaultSize;

		if (rank < 10)
		{
			size = isSmallScreen ? 15 : 20;
		}
		else if (rank < 100)
		{
			size = isSmallScreen ? 13 : 18;
		}
		else if (rank < 1000)
		{
			size = isSmallScreen ? 11 : 14;
		}
		else if (rank < 10000)
		{
			size = isSmallScreen ? 10 : 12;
		}
		return size;
	}

	/**
	 * loading is set before sending so that scrolling cannot start a second request in parallel;
	 * the handler clears it again.
	 */
	private void loadPage()
	{
		loading = true;
		RequestParams params = new RequestParams();
		params.put("package_name", packageName);
		params.put("page", String.valueOf(page));
		params.put("type", "rank");
		params.put("package", GameDatabase.joinNames());

		noDataView.setVisibility(View.GONE);
		final RankResponseHandler callback = new RankResponseHandler(this);
		progressBar.setVisibility(View.VISIBLE);

		ApiClient
				.send(context, ApiEndpoint.PREDOWNINFO, params, callback);
	}

	final void updateEmptyView()
	{
		// If the list is empty and there is no header either, a toast and the no-data view appear.
		// If only a header exists, the no_other_data text shows in wide mode, and narrow mode
		// shows nothing extra.
		if (rankList == null || rankList.size() == 0)
		{
			if (headerRank == null)
			{
				Toast.makeText(context, R.string.null_textview, Toast.LENGTH_SHORT).show();
				noDataView.setVisibility(View.VISIBLE);
			}
			else if (isWide)
			{
				noDataView.setVisibility(View.VISIBLE);
				noDataView.setText(R.string.no_other_data);
			}
		}
	}

	@Override
	public final WindowManager.LayoutParams createLayoutParams()
	{
		final WindowManager.LayoutParams p = super.createLayoutParams();
		p.width = ViewGroup.LayoutParams.FILL_PARENT;
		p.height = ViewGroup.LayoutParams.FILL_PARENT;
		p.gravity = Gravity.CENTER;
		p.verticalMargin = 0.0f;
		// Touches outside the window pass through to the windows behind it instead of being
		// consumed.
		p.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return p;
	}

	@Override
	public final void dismiss()
	{
		super.dismiss();

		if (isEmbedded && gameDialog != null)
		{
			gameDialog.dismiss();
			gameDialog = null;
		}

		behavior.duration = Calendar.getInstance().getTimeInMillis() / 1000;
		GameDatabase.saveBehavior(behavior);
		try
		{
			// Clears bitmaps and view references so the released header cannot keep image memory
			// alive.
			if (headerHolder != null)
			{
				if (headerHolder.bigImage != null)
				{
					headerHolder.bigImage.setImageBitmap(null);
				}
				headerHolder.bigImage = null;

				if (headerHolder.playIcon != null)
				{
					headerHolder.playIcon.setImageBitmap(null);
				}
				headerHolder.playIcon = null;

				if (headerHolder.userIcon != null)
				{
					headerHolder.userIcon.setImageBitmap(null);
				}
				headerHolder.userIcon = null;

				headerHolder.userName = null;
				headerHolder.timeText = null;
				headerHolder.scoreText = null;
				headerHolder.submitButton = null;

				if (headerHolder.linearLayout != null)
				{
					headerHolder.linearLayout.setBackgroundDrawable(null);
				}
				headerHolder.linearLayout = null;

				headerHolder = null;
			}

			if (myRankHolder != null)
			{
				myRankHolder.release();
				myRankHolder = null;
			}

			// Releases each entry and leaves rankList null, which onItemClick and updateEmptyView
			// both check for.
			if (rankList != null)
			{
				for (int i = 0; i < rankList.size(); i++)
				{
					RankData rank = (RankData) rankList.get(i);
					if (rank != null)
					{
						rank.release();
					}
				}
				rankList.clear();
				rankList = null;
			}

			if (headerRank != null)
			{
				headerRank.release();
				headerRank = null;
			}

			if (myRank != null)
			{
				myRank.release();
				myRank = null;
			}

			adapter = null;

			if (listView != null)
			{
				for (int k = 0; k < listView.getChildCount(); k++)
				{
					View child = listView.getChildAt(k);
					if (child != null)
					{
						Object obj = child.getTag();
						if (obj != null && obj instanceof RankItemHolder)
						{
							((RankItemHolder) obj).release();
						}
					}
				}
			}
			listView = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// This only marks that the last row is visible while no load is running; the actual load
		// waits until scrolling stops.
		if (!loading && totalItemCount > 0
				&& (firstVisibleItem + visibleItemCount) >= totalItemCount)
		{
			reachedEnd = true;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// In narrow mode the header occupies list position 0, so positions shift down by one to
		// index rankList.
		if (!isWide)
			position--;
		if (rankList != null && position >= 0 && position < rankList.size())
		{
			showRank((RankData) rankList.get(position));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState)
	{
		// load the next page once scrolling stops at the end of the list
		if (scrollState == SCROLL_STATE_IDLE && reachedEnd
				&& v.getLastVisiblePosition() == (v.getCount() - 1))
		{
			// Cleared before loading so that one stop at the end triggers a single request.
			reachedEnd = false;
			loadPage();
		}
	}
}
