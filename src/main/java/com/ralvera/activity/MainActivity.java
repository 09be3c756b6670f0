/*
 * Runs a launcher screen with three tabs: two paged grids of games and a paged list of questions.
 * A tab's game list is loaded on a worker thread and then split into pages. buildPages adds only
 * page 0's grid straight away, keeps one GameGridAdapter per page in that tab's page map, and
 * queues message 11 on handler; addRemainingPages later adds grids for the other pages. Moving a
 * game between tabs goes through removeGameFromList and then addGameToList, which keep the list,
 * page map, page views, page dots and stored records in step. onWindowFocusChanged works out how
 * many items fit on a page and reloads a tab when that number changes. Popups, help pages and the
 * bottom bar share fields such as currentTab, alertType and bottomState.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.ServiceBinder;
import com.ralvera.image.SmartImageView;
import com.ralvera.model.Behavior;
import com.ralvera.model.Game;
import com.ralvera.model.InstalledApp;
import com.ralvera.model.QuestionAnswering;
import com.ralvera.model.WebImageBaseData;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;
import com.ralvera.view.DragGridView;
import com.ralvera.view.PageChangeListener;
import com.ralvera.view.MyScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CacheLoader;
import unnamed.ConfirmDialog;
import unnamed.GameDatabase;
import unnamed.GameGridAdapter;
import unnamed.GameListCache;
import unnamed.PermissionUtils;
import unnamed.ScreenMetrics;
import unnamed.UpdateChecker;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Each name is computed once when the class loads. Of these, only refreshAction is used in
	 * this class: it is the intent-filter action that updateReceiver listens for.
	 */
	public static final String refreshAction = AppUtils.toShortName("DMwcuHx0VHxkbPRYfEBkbPx0KFxEQ");
	public static final String keyFlagName = AppUtils.toShortName("gLTw+Njw6ODM8MDg=");
	public static final String keyPageName = AppUtils.toShortName("mNjQjPjg5");
	public static final String keyGameList = AppUtils.toShortName("6QXVcbW9nbWtpTWhoTW94ZWNi");
	public static final String keyLastTab = AppUtils.toShortName("ANgIrGhgQGhweKR4WFA0eOhgPEhQV");
	public static final String keyHelpShown = AppUtils.toShortName("EMgY5DRoMFywcDRoaET4cCxYQEQ==");
	
	/**
	 * Saves a Behavior row with an empty package name, zero duration and a timestamp in whole
	 * seconds (milliseconds / 1000). onResume calls it with 12 or 11, chosen by fromTag.
	 */
	private static void sendBehavior(int event) {
		Behavior b = new Behavior();
		b.eventCode = event;
		b.packageName = "";
		b.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		b.duration = 0;
		GameDatabase.saveBehavior(b);
	}
	
	/**
	 * The most recent games that distributeGames puts at the start of each page. With 4 here and
	 * gridColumns at 4, they fill the first row of a grid.
	 */
	private int pinnedPerRow = 4;
	
	/**
	 * Appends `pages` dot views after the layout's existing children without clearing them, so
	 * callers remove old dots first. Every dot except the last gets a 10 px right margin, which
	 * spaces the dots without a trailing gap. A count of zero or less adds nothing.
	 */
	private static void addPageDots(Context context, int pages,
			LinearLayout layout, boolean helpMode) {
		int index = 0;
		while (index < pages) {
			boolean needsMargin = index != pages - 1;

			ImageView dot = new ImageView(context);
			if (helpMode) {
				dot.setImageResource(R.drawable.page1_nor);
			} else {
				dot.setImageResource(R.drawable.page_nor);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (needsMargin) {
				params.setMargins(0, 0, 10, 0);
			}
			layout.addView(dot, params);
			index++;
		}
	}

	/**
	 * Repaints every child: the one at `position` gets the selected image and all others the
	 * normal one. A position outside the range, such as -1, leaves every dot normal. Every child
	 * is cast to ImageView, so the layout must hold only dots.
	 */
	public static void updatePageIndicator(int position,
			LinearLayout layout, boolean helpMode) {
		int total = layout.getChildCount();
		int index = 0;
		while (index < total) {
			ImageView child = (ImageView) layout.getChildAt(index);
			if (index == position) {
				if (helpMode) {
					child.setImageResource(R.drawable.page1_sel);
				} else {
					child.setImageResource(R.drawable.page_sel);
				}
			} else if (helpMode) {
				child.setImageResource(R.drawable.page1_nor);
			} else {
				child.setImageResource(R.drawable.page_nor);
			}
			index++;
		}
	}

	/**
	 * Vertical gap between grid rows. createGridView uses it, and so does the per-page count in
	 * onWindowFocusChanged. Both screen-height branches give 8 dp.
	 */
	public static int spacingPx() {
		return ScreenMetrics.screenHeight <= 480 ? AppUtils.dpToPx(8)
				: AppUtils.dpToPx(8);
	}

	/**
	 * Returns the height that keeps the baseWidth:baseHeight ratio at the given width. For
	 * example, base 480×800 at width 240 gives 240 / 480 × 800 = 400. If width is not positive, or
	 * the scaled value truncates to 0, baseHeight is returned unchanged.
	 */
	static int scaledSize(int baseWidth, int baseHeight, int width) {
		if (width > 0) {
			int scaled = (int) (width * 1.0f / baseWidth * baseHeight);
			if (scaled > 0) {
				baseHeight = scaled;
			}
		}
		return baseHeight;
	}

	/**
	 * Linear search by package name that returns the first matching index. It returns -1 when
	 * there is no match, and also for a null name without touching the list. Elements must be Game
	 * instances.
	 */
	public static int indexOfGame(String packageName, List list) {
		int index;
		if (packageName != null) {
			int count = list.size();
			index = 0;
			while (index < count) {
				if (packageName.equals(((Game) list.get(index)).getPackageName())) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	// items per page on the "my games" tab
	int myGameColumns = 12;
	// items per page on the other tab
	int otherGameColumns = 16;
	/**
	 * Columns in every game grid. onWindowFocusChanged computes both per-page counts as whole rows
	 * times this value.
	 */
	int gridColumns = 4;
	/**
	 * Set to ceil(size / perPage) by rebuildTab. addGameToList raises it when it opens a new page,
	 * removeGameFromList lowers it when the last page empties, and releaseTab sets it to 0.
	 */
	int myGamePageCount;
	int otherGamePageCount;
	/**
	 * reloadMyGames and reloadOtherGames replace these lists under the activity's lock.
	 * distributeGames reorders them in place.
	 */
	List myGameList;
	List otherGameList;
	/**
	 * Entries are released and the list cleared in onDestroy.
	 */
	List answeringList = new ArrayList();
	/**
	 * Maps a page index to the GameGridAdapter for that page. Callers read entries with get(i) for
	 * i below size(), so keys must run from 0 with no gaps.
	 */
	private HashMap myGamePageMap = new HashMap();
	private HashMap otherGamePageMap = new HashMap();
	/**
	 * Registered for refreshAction in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver updateReceiver = new GameBroadcastReceiver(this);
	/**
	 * Null until a binder is set. onCreate starts ServiceBindThread only while it is null.
	 * launchGame checks it for null before using it.
	 */
	ServiceBinder appCallback;
	private PageChangeListener scrollListener = new PageScrollListener(this);
	private String iconCachePath = "";
	/**
	 * Passed to both GameDatabase loaders. No code in this class changes it.
	 */
	int gameType = 0;
	/**
	 * In dp. Every height calculation converts it with dpToPx.
	 */
	int topMargin = 49;
	private int bottomMargin = 20;
	/**
	 * Last state passed to setBottomState while tab 1 was showing. Calls made on other tabs do not
	 * change it.
	 */
	int bottomState;
	int lastFoldState;
	private View alertView;
	/**
	 * The game tapped while the first-press hint opened. dismissAlert launches it only when asked
	 * to and when the alert type is not 6 or the alert is being re-shown after a pause.
	 */
	private Game pendingGame;
	private int alertViewId;
	/**
	 * onPause closes an open popup and sets resumedFromAlert. onResume then reopens it from the
	 * saved alertViewId and alertType.
	 */
	private boolean alertShowing;
	private boolean resumedFromAlert;
	boolean pendingReload = false;
	/**
	 * Highest question page requested so far. loadPage drops requests at or below it, except for
	 * page 1.
	 */
	private int currentPage = 0;
	/**
	 * The page on screen for each tab. onItemClick uses it to pick the adapter, rebuildTab clamps
	 * it to the page count, and removeGameFromList writes it back.
	 */
	int myGamePageIndex;
	int otherGamePageIndex;
	/**
	 * Read from the launching intent's extras, with defaults 3 and 1. fromId becomes the "from"
	 * extra for GameDetail outside tab 2. fromTag picks the behavior code in onResume.
	 */
	private int fromId = 3;
	private int fromTag = 1;
	/**
	 * True while the help pages are shown. refreshTab does nothing in that state.
	 */
	boolean helpShowing;
	ServiceConnection serviceConnection = new MainServiceConnection(this);
	private View.OnClickListener soundOffClick = new SoundToggleClickListener(this);
	private View.OnClickListener speedUpClick = new SpeedUpToggleClickListener(this);
	private View.OnClickListener smsClick = new SmsToggleClickListener(this);
	private View.OnClickListener helpClick = new HelpImageClickListener(this);
	private View.OnClickListener alertCloseClick = new PanelToggleClickListener(this);
	private View.OnClickListener foldClick = new MainActionClickListener(this);
	private View.OnClickListener toFoldClick = new BottomBarCollapseClickListener(this);
	private View.OnClickListener bottomImgClick = new MainRefreshClickListener(this);

	MyScrollLayout contentLayout;
	MyScrollLayout contentOtherLayout;
	MyScrollLayout helpPages;
	MyScrollLayout gonglueLayout;
	LinearLayout pageFlagLayout;
	LinearLayout helpPageFlagLayout;
	private LinearLayout glPageFlagLayout;
	LinearLayout myGameBtnLayout;
	LinearLayout otherAppBtnLayout;
	private LinearLayout answerBtnLayout;
	LinearLayout loadingLayout;
	LinearLayout btnsLayout;
	private LinearLayout bottomBarBtnsLayout;
	private LinearLayout bottomBarFoldLayout;
	private LinearLayout bottomFoldImgLayout;
	LinearLayout toFoldImgLayout;
	LinearLayout bottomLayout;
	LinearLayout appBottomLayout;
	private LinearLayout soundOffBtnLayout;
	private LinearLayout speedUpBtnLayout;
	private LinearLayout smsBtnLayout;
	private LinearLayout helpButtonLayout;
	private LinearLayout tabButtonLayout;
	RelativeLayout showPageLayout;
	ImageView appAlertMoveImg;
	ImageView alertMoveImg;
	ImageView soundOffImg;
	ImageView speedUpImg;
	ImageView smsImg;
	private ImageView helpImg;
	private ImageView bottomLogo;
	ImageView bottomImg;
	private ImageView circleArrows1;
	private ImageView circleArrows2;
	private ImageView circleArrows3;
	private TextView loadingText;
	private TextView pagePreNumText;
	TextView pageNumText;
	private TextView pageAftNumText;
	TextView tableClassTextView;
	private View answerLine;
	private View otherAppLine;
	private View myGameLine;
	private PopupWindow popupWindow;
	private Toast toast;
	MainItemHolder alertDialogHolder;

	/**
	 * Kind of popup on screen. Values 1–3 show the matching circle arrow and 4 swaps the help
	 * icon. Values 4–6 hide the popup's bottom-bar area, 5 also places the first-press image, and
	 * closing a 6 can open the first-alert dialog.
	 */
	int alertType;
	/**
	 * 0 while help is shown, otherwise 1, 2 or 3 for the selected tab.
	 */
	int currentTab = 0;

	private final int typeMyGame = 1;
	private final int typeOtherGame = 2;
	boolean sideBarOpened = false;
	private int[] helpImages = new int[] { R.drawable.help_0, R.drawable.help_1,
			R.drawable.help_2, R.drawable.help_3 };
	/**
	 * In dp. questionAreaHeight subtracts it.
	 */
	int bottomMarginDim = 25;
	/**
	 * Text colors for the three page-number labels: the label for the current page gets the
	 * selected color and the other two get the normal color.
	 */
	int selectedTextColor = -16777216;
	int normalTextColor = -3355444;
	int bgRed = 217;
	int bgGreen = 217;
	int bgBlue = 217;
	/**
	 * Top of the window's visible frame in px, set on each focus change. It stays 0 until the
	 * first one, so questionAreaHeight uses 0 before then.
	 */
	int statusBarTop;

	/**
	 * showTab sets it true when loading tab 2 and false when loading tab 1.
	 */
	boolean loadingOtherTab;
	/**
	 * onCreate sets these from the stored settings. They stay false when a setting is off.
	 */
	boolean soundOn;
	boolean speedUpOn;
	boolean smsOn;

	/**
	 * showTab starts a new Thread for one of these each time it loads a tab.
	 */
	public Runnable loadMyGamesTask = new DelayedLoadRunnable(this);
	public Runnable loadOtherGamesTask = new SecondLoadRunnable(this);

	/**
	 * Shows the tab row, buttons, content and bottom bar, and hides the help pages.
	 */
	static void showMainViews(MainActivity activity) {
		activity.setBottomBarHidden(false);
	}

	/**
	 * Always returns false, after clearing the flag.
	 */
	static boolean clearHelpShowing(MainActivity activity) {
		activity.helpShowing = false;
		return false;
	}

	/**
	 * Height in px left for the question list. For example, with a screen height of 800,
	 * statusBarTop 38 and dpToPx giving 74 and 38, the result is 800 − 38 − 74 − 38 − 5 = 645.
	 */
	static int questionAreaHeight(MainActivity activity) {
		return ScreenMetrics.screenHeight - activity.statusBarTop
				- AppUtils.dpToPx(activity.topMargin)
				- AppUtils.dpToPx(activity.bottomMarginDim) - 5;
	}

	static void showPages(MainActivity activity) {
		activity.showPageLayout.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
	}

	static void hideEmptyText(MainActivity activity) {
		activity.tableClassTextView.setVisibility(View.GONE);
		activity.showPageLayout.setVisibility(View.VISIBLE);
	}

	static void showLoading(MainActivity activity) {
		activity.showPageLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}

	static void showPageFlag(MainActivity activity, int pageCount, int selected) {
		activity.updatePageFlag(pageCount, selected);
	}

	/**
	 * Fills one question cell. Every sub-view gets its own QuestionClickListener for the same
	 * entry, so a tap anywhere in the cell acts the same. The container always gets the given
	 * height. Outside compact mode the outer view gets height + 4. In compact mode the content
	 * text is hidden.
	 */
	static void bindQuestionView(MainActivity activity, View view, int containerId,
			int titleId, int contentId, int countId, int iconId, int flagId,
			int height, QuestionAnswering answering, boolean compact) {
		View container = view.findViewById(containerId);
		QuestionViewHolder holder = new QuestionViewHolder();
		holder.titleText = (TextView) view.findViewById(titleId);
		holder.contentText = (TextView) view.findViewById(contentId);
		holder.countText = (TextView) view.findViewById(countId);
		holder.iconImage = (SmartImageView) view.findViewById(iconId);
		holder.flagImage = (ImageView) view.findViewById(flagId);
		view.setTag(holder);
		container.setOnClickListener(new QuestionClickListener(activity, answering, answering.game));
		holder.iconImage.setOnClickListener(new QuestionClickListener(activity, answering, answering.game));
		holder.titleText.setOnClickListener(new QuestionClickListener(activity, answering, answering.game));
		holder.contentText.setOnClickListener(new QuestionClickListener(activity, answering, answering.game));
		holder.countText.setOnClickListener(new QuestionClickListener(activity, answering, answering.game));
		holder.flagImage.setOnClickListener(new QuestionClickListener(activity, answering, answering.game));
		ViewGroup.LayoutParams containerParams = container.getLayoutParams();
		if (containerParams == null) {
			containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			containerParams.height = height;
		}
		container.setLayoutParams(containerParams);
		WebImageBaseData image;
		// Only the first thumbnail is used. With no thumbnails, the cell shows text instead of an
		// image.
		if (answering.thumbs.size() > 0) {
			image = (WebImageBaseData) answering.thumbs.get(0);
		} else {
			image = null;
		}
		if (compact) {
			holder.contentText.setVisibility(View.GONE);
		} else {
			int viewHeight = height + 4;
			ViewGroup.LayoutParams viewParams = view.getLayoutParams();
			if (viewParams == null) {
				viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
			} else {
				viewParams.height = viewHeight;
			}
			view.setLayoutParams(viewParams);
		}
		// When there is a thumbnail, it fills the cell and all four text and flag views are
		// hidden.
		if (image != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.iconImage.setLayoutParams(params);
			holder.iconImage.displayUrl(image.url);
			holder.titleText.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.countText.setVisibility(View.GONE);
			holder.flagImage.setVisibility(View.GONE);
		} else {
			if (compact) {
				holder.contentText.setVisibility(View.GONE);
			} else {
				// viewCount is used as the text color and shareCount as the background color. Tabs
				// are removed from the content before it is parsed as HTML.
				holder.contentText.setTextColor(answering.viewCount);
				String content = answering.content.replaceAll("\t", "");
				holder.contentText.setText(Html.fromHtml(content));
			}
			holder.iconImage.displayUrl(answering.game.getThumbnailUrl());
			((RelativeLayout.LayoutParams) holder.iconImage.getLayoutParams()).setMargins(4, 4, 0, 0);
			container.setBackgroundColor(answering.shareCount);
			holder.titleText.setTextColor(answering.viewCount);
			holder.countText.setTextColor(answering.viewCount);
			holder.titleText.setText(answering.title);
			holder.countText.setText("" + answering.replyCount);
		}
	}

	/**
	 * Starts the package's launch intent and then closes this activity.
	 */
	static void launchPackage(MainActivity activity, String packageName) {
		activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
		activity.finish();
	}

	/**
	 * Tab 1 tints bottomLayout; any other tab tints appBottomLayout. Each uses one ARGB color when
	 * highlighted and another when not, and swaps the matching bottom-bar image.
	 */
	static void setDragTargetHighlight(MainActivity activity, boolean highlighted, ImageView view) {
		if (activity.currentTab == 1) {
			if (highlighted) {
				view.setImageResource(R.drawable.bottombar_soft_sel);
				activity.bottomLayout.setBackgroundColor(-2006537626);
			} else {
				view.setImageResource(R.drawable.bottombar_soft);
				activity.bottomLayout.setBackgroundColor(-2006555034);
			}
		} else if (highlighted) {
			view.setImageResource(R.drawable.bottombar_game_sel);
			activity.appBottomLayout.setBackgroundColor(-2006537626);
		} else {
			view.setImageResource(R.drawable.bottombar_game);
			activity.appBottomLayout.setBackgroundColor(-2006555034);
		}
	}

	/**
	 * Runs under the activity's lock. The field is set to null before loading, so if the load
	 * throws, the exception is printed and myGameList stays null.
	 */
	static void reloadMyGames(MainActivity activity) {
		synchronized (activity) {
			try {
				if (activity.myGameList != null) {
					activity.myGameList.clear();
				}
				activity.myGameList = null;
				activity.myGameList = GameDatabase.loadGamesByIndex(activity.gameType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as reloadMyGames, plus a one-time setup: other apps are initialised once and marked
	 * ready, so later calls skip that step.
	 */
	static void reloadOtherGames(MainActivity activity) {
		synchronized (activity) {
			try {
				if (activity.otherGameList != null) {
					activity.otherGameList.clear();
				}
				activity.otherGameList = null;
				if (!PermissionUtils.isOtherAppsReady(activity)) {
					AppUtils.initOtherApps(activity);
					PermissionUtils.setOtherAppsReady(activity);
				}
				activity.otherGameList = GameDatabase.loadGamesByType(activity.gameType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drops the dialog holder and always returns null.
	 */
	static MainItemHolder clearAlertHolder(MainActivity activity) {
		activity.alertDialogHolder = null;
		return null;
	}

	/**
	 * Rebuilds a tab's pages from its current list. For example, 27 games at 12 per page gives 27
	 * / 12 = 2 with remainder 3, so 3 pages. The saved page index is clamped to the last page, and
	 * becomes -1 when there are no pages. Exceptions are printed.
	 */
	static void rebuildTab(MainActivity activity, int tab) {
		try {
			int selected = 0;
			MyScrollLayout layout = activity.getPageLayout(tab);
			synchronized (activity) {
				layout.removeAllViews();
			}
			int pageCount;
			if (tab == 1) {
				List games = activity.myGameList;
				int perPage = activity.myGameColumns;
				int pages = 0;
				if (games != null) {
					int size = games.size();
					pages = size / perPage;
					if (size % perPage != 0) {
						pages++;
					}
				}
				activity.myGamePageCount = pages;
				pageCount = activity.myGamePageCount;
				if (activity.myGamePageIndex > activity.myGamePageCount - 1) {
					activity.myGamePageIndex = activity.myGamePageCount - 1;
				}
				selected = activity.myGamePageIndex;
				activity.buildPages(1, activity.myGameList, activity.myGamePageCount,
						activity.gridColumns, activity.myGameColumns, layout,
						activity.getPageMap(1), activity);
			} else if (tab == 2) {
				List games = activity.otherGameList;
				int perPage = activity.otherGameColumns;
				int pages = 0;
				if (games != null) {
					int size = games.size();
					pages = size / perPage;
					if (size % perPage != 0) {
						pages++;
					}
				}
				activity.otherGamePageCount = pages;
				pageCount = activity.otherGamePageCount;
				if (activity.otherGamePageIndex > activity.otherGamePageCount - 1) {
					activity.otherGamePageIndex = activity.otherGamePageCount - 1;
				}
				selected = activity.otherGamePageIndex;
				activity.buildPages(2, activity.otherGameList, activity.otherGamePageCount,
						activity.gridColumns, activity.otherGameColumns, layout,
						activity.getPageMap(2), activity);
			} else {
				pageCount = 0;
			}
			// Dots are redrawn before the snap, so the indicator and the visible page match. The
			// snap only happens when the layout is on a different screen.
			activity.updatePageFlag(pageCount, selected);
			synchronized (activity) {
				if (layout.getCurrentScreen() != selected) {
					layout.snapToScreen(selected);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colors the button of the tab that is not showing. Tabs 0 and 3 change nothing.
	 */
	static void setTabButtonColor(MainActivity activity, int color) {
		if (activity.currentTab == 1) {
			activity.otherAppBtnLayout.setBackgroundColor(color);
		} else if (activity.currentTab == 2) {
			activity.myGameBtnLayout.setBackgroundColor(color);
		}
	}

	// Replaces every page after the first with a grid for the cached adapters.
	static void addRemainingPages(MainActivity activity, int tab) {
		// Locks the tab's content layout field, the same monitor releaseTab holds while it clears
		// that layout, so the two never interleave. Views are removed from the end toward index 1,
		// so the remaining indices stay valid. Adapters are then read for keys 1 through size − 1.
		int page = 1;
		HashMap pageMap = activity.getPageMap(tab);
		MyScrollLayout lock;
		if (tab == 1) {
			lock = activity.contentLayout;
		} else {
			lock = activity.contentOtherLayout;
		}
		synchronized (lock) {
			MyScrollLayout layout = activity.getPageLayout(tab);
			int childCount = layout.getChildCount();
			if (childCount > 1) {
				for (int i = childCount - 1; i >= 1; i--) {
					layout.removeViewAt(i);
				}
			}
			for (; page < pageMap.size(); page++) {
				DragGridView gridView = activity.createGridView(activity.gridColumns, activity);
				GameGridAdapter adapter = (GameGridAdapter) pageMap.get(page);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				layout.addView(gridView);
			}
		}
	}

	/**
	 * Sets state 1 before starting the fold animation on btnsLayout. The animation listener
	 * handles whatever follows. The first time this runs with the bottom hint flag set, the flag
	 * is cleared and the hint image hidden, so the hint shows only once.
	 */
	static void playBottomBarAnimation(MainActivity activity) {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bottombar_fold);
		activity.setBottomState(1);
		activity.btnsLayout.startAnimation(animation);
		animation.setAnimationListener(new FoldAnimationListener(activity));
		if (PermissionUtils.shouldShowBottomHint(activity)) {
			PermissionUtils.clearBottomHint(activity);
			activity.bottomImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows exactly one of the three content layouts. Any other value changes nothing.
	 */
	static void showContentFor(MainActivity activity, int tab) {
		if (tab == 1) {
			activity.contentOtherLayout.setVisibility(View.GONE);
			activity.gonglueLayout.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
		} else if (tab == 2) {
			activity.contentLayout.setVisibility(View.GONE);
			activity.gonglueLayout.setVisibility(View.GONE);
			activity.contentOtherLayout.setVisibility(View.VISIBLE);
		} else if (tab == 3) {
			activity.contentLayout.setVisibility(View.GONE);
			activity.contentOtherLayout.setVisibility(View.GONE);
			activity.gonglueLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the empty-list text in place of both the loading view and the pages.
	 */
	static void showEmptyText(MainActivity activity) {
		activity.tableClassTextView.setVisibility(View.VISIBLE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.showPageLayout.setVisibility(View.GONE);
	}

	/**
	 * The three labels show a run of three numbers with the current page highlighted. This variant
	 * highlights the left label (page, page+1, page+2), the next the middle, and the last the
	 * right. For example, highlightThirdPageTab with page 5 shows 3, 4, 5 with 5 highlighted.
	 */
	static void highlightFirstPageTab(MainActivity activity, int page) {
		activity.updatePageTabs(page, R.drawable.white_bg, R.drawable.gray_bg,
				R.drawable.gray_bg, activity.selectedTextColor, activity.normalTextColor,
				activity.normalTextColor);
	}

	/**
	 * Lets removeGameFromList act on tab 1 again. Always returns true.
	 */
	static boolean enableMyGamesLoading(MainActivity activity) {
		activity.myGamesLoadable = true;
		return true;
	}

	/**
	 * The sync flag is cleared before the work starts, so the sync runs once even if the cached
	 * list turns out to be empty. A non-empty list is handed to GameListUpdater on a new thread.
	 */
	static void syncGameList(MainActivity activity) {
		if (PermissionUtils.needsGameListSync(activity)) {
			PermissionUtils.clearGameListSync(activity);
			List entries = GameListCache.loadGameList();
			if (entries != null && entries.size() > 0) {
				GameListUpdater task = new GameListUpdater(activity, entries);
				new Thread(task).start();
			}
		}
	}

	static void highlightSecondPageTab(MainActivity activity, int page) {
		activity.updatePageTabs(page - 1, R.drawable.gray_bg, R.drawable.white_bg,
				R.drawable.gray_bg, activity.normalTextColor, activity.selectedTextColor,
				activity.normalTextColor);
	}

	static void highlightThirdPageTab(MainActivity activity, int page) {
		activity.updatePageTabs(page - 2, R.drawable.gray_bg, R.drawable.gray_bg,
				R.drawable.white_bg, activity.normalTextColor, activity.normalTextColor,
				activity.selectedTextColor);
	}

	/**
	 * Returns null for tabs other than 1 and 2.
	 */
	static List getGameList(MainActivity activity, int tab) {
		return tab == 1 ? activity.myGameList : tab == 2 ? activity.otherGameList : null;
	}

	/**
	 * Tab 2 uses its own count; every other value, tab 3 included, gets tab 1's count.
	 */
	static int getItemsPerPage(MainActivity activity, int tab) {
		return tab == 2 ? activity.otherGameColumns : activity.myGameColumns;
	}

	static boolean enableOtherGamesLoading(MainActivity activity) {
		activity.otherGamesLoadable = true;
		return true;
	}

	/**
	 * Every grid shares the activity's handler and uses the same row spacing. Clicks go to the
	 * given listener, which is always this activity here.
	 */
	private DragGridView createGridView(int cols,
			AdapterView.OnItemClickListener listener) {
		DragGridView gridView = new DragGridView(this);
		gridView.setHandler(handler);
		gridView
				.setSelector(R.drawable.notification_icon);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setHorizontalScrollBarEnabled(false);
		int height = ScreenMetrics.screenHeight;
		gridView.setVerticalSpacing(spacingPx());
		gridView.setOnItemClickListener(listener);
		gridView.setNumColumns(cols);
		return gridView;
	}

	/**
	 * The three labels read startPage, startPage+1 and startPage+2. For example, startPage 3 shows
	 * "3", "4" and "5".
	 */
	final void updatePageTabs(int startPage, int bg1, int bg2, int bg3,
			int color1, int color2, int color3) {
		pagePreNumText.setBackgroundResource(bg1);
		pageNumText.setBackgroundResource(bg2);
		pageAftNumText.setBackgroundResource(bg3);
		pagePreNumText.setText(String.valueOf(startPage));
		pageNumText.setText(String.valueOf(startPage + 1));
		pageAftNumText.setText(String.valueOf(startPage + 2));
		pagePreNumText.setTextColor(color1);
		pageNumText.setTextColor(color2);
		pageAftNumText.setTextColor(color3);
	}

	/**
	 * The page count is recomputed from the list size for distributeGames, and pageCount controls
	 * the loop; rebuildTab passes the same value for both. Only page 0 gets a grid now, but every
	 * page's adapter goes into pageMap under its index.
	 */
	final void buildPages(int tab, List source, int pageCount, int cols,
			int itemsPerPage, MyScrollLayout layout, HashMap pageMap,
			AdapterView.OnItemClickListener listener) {
		int itemCount = source.size();
		int pages = itemCount / itemsPerPage;
		if (itemCount % itemsPerPage != 0) {
			pages++;
		}
		distributeGames(source, pages, itemsPerPage);
		itemCount = source.size();
		int page = 0;
		while (page < pageCount) {
			List pageGames = new ArrayList();
			int startIdx = page * itemsPerPage;
			int idx = startIdx;
			while (idx < itemCount && idx - startIdx < itemsPerPage) {
				pageGames.add(source.get(idx));
				idx++;
			}
			GameGridAdapter adapter = new GameGridAdapter(this, pageGames);
			if (page == 0) {
				DragGridView gridView = createGridView(cols, listener);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				layout.addView(gridView);
			}
			pageMap.put(page, adapter);
			page++;
		}

		// Removing every pending message 11, whatever its arg1, makes rapid rebuilds collapse into
		// one deferred load. If tab 2 is rebuilt within 350 ms of tab 1, tab 1's queued message is
		// dropped.
		handler.removeMessages(11);
		// 延迟装载
		Message msg = handler.obtainMessage();
		msg.what = 11;
		msg.arg1 = tab;
		handler.sendMessageDelayed(msg, 350);
	}

	/**
	 * Switches to the loading view and clears the dots. Clearing the loadable flag makes
	 * removeGameFromList ignore the tab until its flag is set again. When reloadingActivity is
	 * true, the tab's old pages are released first. For other tab values, only the loading view
	 * appears.
	 */
	private void showTab(int tab, boolean reloadingActivity) {
		showPageLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		if (pageFlagLayout != null) {
			pageFlagLayout.removeAllViews();
		}
		if (reloadingActivity) {
			releaseTab(false, tab);
		}
		if (tab == 1) {
			myGamesLoadable = false;
			loadingText.setText(R.string.loadingtext);
			loadingOtherTab = false;
			new Thread(loadMyGamesTask).start();
		} else if (tab == 2) {
			otherGamesLoadable = false;
			loadingText.setText(R.string.loadingtext1);
			loadingOtherTab = true;
			new Thread(loadOtherGamesTask).start();
		}
	}

	/**
	 * Records event 7 with the package name. On tabs other than 2, an online game (status 1) on
	 * mobile data without Wi-Fi opens a three-button confirm dialog that shares one ResultHandler,
	 * and the method returns without launching. Note that l3 is passed before l2.
	 */
	private void launchGame(Game game, ServiceBinder binder) {
		Behavior b = new Behavior();
		b.eventCode = 7;
		b.packageName = game.getPackageName();
		b.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		b.duration = 0;
		GameDatabase.saveBehavior(b);
		String label;
		String pkg;
		if (currentTab != 2) {
			if (game.status == 1
					&& !PermissionUtils.isWifiConnected(this)
					&& PermissionUtils.isMobileConnected(this)) {
				label = game.getLabel();
				pkg = game.getPackageName();
				String s1 = getString(R.string.connect_wifi);
				String s2 = getString(R.string.connect_mobile);
				String s3 = getString(R.string.btnstr_cancel);
				String s4 = label + getString(R.string.onlinegame_alert);
				ResultHandler rh = new ResultHandler(this, this, pkg, binder);
				SendTenClickListener l1 = new SendTenClickListener(this, rh);
				SendTwentyClickListener l2 = new SendTwentyClickListener(this, rh);
				SendThirtyClickListener l3 = new SendThirtyClickListener(this, rh);
				new ConfirmDialog(this, s1, s2, s3, s4, l1, l3, l2, 2)
						.display();
				return;
			} else {
				if (binder != null) {
					binder.onForegroundChanged(game.getPackageName());
				}
			}
		}
		pkg = game.getPackageName();
		MainActivity.this.startActivity(MainActivity.this.getPackageManager()
				.getLaunchIntentForPackage(pkg));
		MainActivity.this.finish();
	}

	/**
	 * Under each object's own lock, this recycles the grid bitmaps, empties every adapter's list,
	 * empties the game list and zeroes the page count. The finally block runs even after the catch
	 * returns. When destroying, it drops the layout, list, dots, toast and popup references;
	 * getPageLayout and getPageMap can re-create the layouts and maps later.
	 */
	private void releaseTab(boolean destroying, int tab) {
		try {
			if (tab == 1) {
				synchronized (contentLayout) {
					clearPageViews(contentLayout);
				}
				synchronized (myGamePageMap) {
					clearPageMap(myGamePageMap);
				}
				if (myGameList != null) {
					synchronized (myGameList) {
						myGameList.clear();
					}
				}
				myGamePageCount = 0;
			} else if (tab == 2) {
				synchronized (contentOtherLayout) {
					clearPageViews(contentOtherLayout);
				}
				synchronized (otherGamePageMap) {
					clearPageMap(otherGamePageMap);
				}
				if (otherGameList != null) {
					synchronized (otherGameList) {
						otherGameList.clear();
					}
				}
				otherGamePageCount = 0;
			}
			if (pageFlagLayout != null) {
				pageFlagLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (destroying) {
				if (tab == 1) {
					myGameList = null;
					contentLayout = null;
				} else if (tab == 2) {
					otherGameList = null;
					contentOtherLayout = null;
				}
				pageFlagLayout = null;
				toast = null;
				popupWindow = null;
			}
		}
	}

	/**
	 * Sets currentTab to 0 and hides the main parts. It adds one full-screen image per help
	 * drawable, each with a click listener that knows its index. The main dots are swapped for
	 * help dots with the first one selected.
	 */
	private void showHelp() {
		helpShowing = true;
		currentTab = 0;
		helpPages = (MyScrollLayout) findViewById(
				R.id.helpPages);
		helpPages.setScrollListener(scrollListener);
		loadingLayout.setVisibility(View.GONE);
		setBottomBarHidden(true);
		int index = 0;
		while (index < helpImages.length) {
			ImageView item = new ImageView(this);
			item.setBackgroundResource(helpImages[index]);
			item.setOnClickListener(new NextPageClickListener(this, index));
			helpPages.addView(item);
			index++;
		}
		pageFlagLayout.setVisibility(View.GONE);
		helpPageFlagLayout.setVisibility(View.VISIBLE);
		addPageDots(this, helpImages.length, helpPageFlagLayout, true);
		updatePageIndicator(0, helpPageFlagLayout, true);
	}
	
	/**
	 * Every grid shares this handler. It also receives message 11 from buildPages and the delayed
	 * runnables from launchGameDelayed.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * Top in px of the grid item tapped when the first-press hint opened. showAlertPopup adds it
	 * to the hint image's top margin.
	 */
	private int firstPressOffset;
	int listMaxHeight = 100;

	/**
	 * Rebuilds the dots from scratch. It does nothing once releaseTab(true, …) has nulled
	 * pageFlagLayout.
	 */
	private void updatePageFlag(int pageCount, int selected) {
		if (pageFlagLayout != null) {
			pageFlagLayout.setVisibility(View.VISIBLE);
			pageFlagLayout.removeAllViews();
			addPageDots(this, pageCount, pageFlagLayout, false);
			updatePageIndicator(selected, pageFlagLayout,
					false);
		}
	}
	
	/**
	 * Synchronized so the page check and update are atomic. Page 1 resets currentPage to 0, so it
	 * can always be reloaded. For example, with currentPage 3, loadPage(2) is dropped and
	 * loadPage(4) sets 4 and sends a request for 35 items.
	 */
	final synchronized void loadPage(int page) {
		if (page == 1) {
			currentPage = 0;
		} else if (page <= currentPage) {
			return;
		} else {
			currentPage = page;
		}
		loadingText.setText(R.string.loadingtext2);
		showPageLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("type", "index");
		params.put("page", "" + page);
		params.put("limit", "35");
		QuestionListCallback cb = new QuestionListCallback(this, page);
		ApiClient.send(this, ApiEndpoint.QA, params, cb);
	}

	public final void setGlPageFlagVisibility(int visible) {
		if (glPageFlagLayout != null) {
			glPageFlagLayout.setVisibility(visible);
		}
	}

	/**
	 * Types 1–3 show or hide the matching circle arrow, and 4 swaps the help icon. Types 5 and 6
	 * change nothing.
	 */
	private void setBottomIcon(int type, boolean active) {
		switch (type) {
		case 1:
			ImageView arrows = circleArrows1;
			if (active) {
				arrows.setVisibility(View.VISIBLE);
				break;
			}
			arrows.setVisibility(View.GONE);
			break;
		case 2:
			arrows = circleArrows2;
			if (active) {
				arrows.setVisibility(View.VISIBLE);
				break;
			}
			arrows.setVisibility(View.GONE);
			break;
		case 3:
			arrows = circleArrows3;
			if (active) {
				arrows.setVisibility(View.VISIBLE);
				break;
			}
			arrows.setVisibility(View.GONE);
			break;
		case 4:		
			if (active) {
				helpImg.setImageResource(R.drawable.help_sel);
				break;
			}
			helpImg.setImageResource(R.drawable.help);
		}
	}

	/**
	 * Bottom bar height in px by screen height: 55 up to 480, 88 up to 800, otherwise 11% minus 5.
	 * For example, 1280 gives (int) 140.8 − 5 = 135.
	 */
	private static int bottomBarHeight() {
		return ScreenMetrics.screenHeight <= 480 ? 55
				: ScreenMetrics.screenHeight <= 800 ? 88
						: (int) (0.11f * ScreenMetrics.screenHeight) - 5;
	}

	/**
	 * The help pages are visible exactly when the main parts are hidden. helpPages must already be
	 * found for either value.
	 */
	private void setBottomBarHidden(boolean hidden) {
		int visible;
		if (hidden) {
			visible = View.GONE;
		} else {
			visible = View.VISIBLE;
		}
		btnsLayout.setVisibility(visible);
		tabButtonLayout.setVisibility(visible);
		contentLayout.setVisibility(visible);
		bottomLayout.setVisibility(visible);
		helpPages.setVisibility(hidden ? View.VISIBLE : View.GONE);
	}

	/**
	 * Releases the help images and drops both help references, then shows the main dots again.
	 * After this call, helpPages is null.
	 */
	final void clearHelpPages() {
		if (helpPages != null) {
			int count = helpPages.getChildCount();
			int i = 0;
			for (; i < count; ++i) {
				ImageView img = (ImageView) helpPages.getChildAt(i);
				img.setImageBitmap(null);
				img.destroyDrawingCache();
			}
			helpPages.removeAllViews();
		}
		helpPages = null;
		if (helpPageFlagLayout != null) {
			helpPageFlagLayout.setVisibility(View.GONE);
			helpPageFlagLayout.removeAllViews();
			helpPageFlagLayout = null;
		}
		if (pageFlagLayout != null) {
			pageFlagLayout.setVisibility(View.VISIBLE);
		}
	}
	// 输入为1时,表示为我的游戏Tab里。
	// 输入为2时,表示为试玩推荐Tab里。
	// 输入为3时,表示为答题Tab里。
	// 输入为other时,表示不属于上面任一tab。没作处理。
	final void selectTab(int tab) {
		// INVISIBLE keeps each underline's space, so only the chosen tab's line appears and the
		// row does not shift.
		if (tab == 1) {
			myGameLine.setVisibility(View.VISIBLE);
			otherAppLine.setVisibility(View.INVISIBLE);
			answerLine.setVisibility(View.INVISIBLE);
			currentTab = 1;
		} else if (tab == 2) {
			otherAppLine.setVisibility(View.VISIBLE);
			myGameLine.setVisibility(View.INVISIBLE);
			answerLine.setVisibility(View.INVISIBLE);
			currentTab = 2;
		} else if (tab == 3) {
			otherAppLine.setVisibility(View.INVISIBLE);
			myGameLine.setVisibility(View.INVISIBLE);
			answerLine.setVisibility(View.VISIBLE);
			currentTab = 3;
		}
	}

	/**
	 * Re-creates a map that was set to null. Returns null for tabs other than 1 and 2.
	 */
	final HashMap getPageMap(int tab) {
		if (tab == 1) {
			if (myGamePageMap == null) {
				myGamePageMap = new HashMap();
			}
			return myGamePageMap;
		} else if (tab == 2) {
			if (otherGamePageMap == null) {
				otherGamePageMap = new HashMap();
			}
			return otherGamePageMap;
		}
		return null;
	}

	/**
	 * Finds the layout again and reattaches the scroll listener when releaseTab(true, …) has
	 * nulled the field.
	 */
	final MyScrollLayout getPageLayout(int tab) {
		if (tab == 1) {
			if (contentLayout == null) {
				contentLayout = (MyScrollLayout) findViewById(
						R.id.content);
				contentLayout.setScrollListener(scrollListener);
			}
			return contentLayout;
		} else if (tab == 2) {
			if (contentOtherLayout == null) {
				contentOtherLayout = (MyScrollLayout) findViewById(
						R.id.content_other);
				contentOtherLayout.setScrollListener(scrollListener);
			}
			return contentOtherLayout;
		}
		return null;
	}
	
	private final int animDuration = 200;
	
	/**
	 * State 1 shows the expanded buttons. State 2 folds the bar: tab 1 shows the logo strip, other
	 * tabs hide both bottom bars. State 3 shows the move hint: tab 2 shows appBottomLayout, other
	 * tabs show bottomLayout with the move image. Only tab 1 records the state, so bottomState
	 * keeps tab 1's state across tab switches.
	 */
	final void setBottomState(final int state) {
		switch (state) {
		case 1:
			bottomLayout.setVisibility(View.VISIBLE);
			bottomBarBtnsLayout.setVisibility(View.VISIBLE);
			bottomBarFoldLayout.setVisibility(View.GONE);
			alertMoveImg.setVisibility(View.GONE);
			break;
		case 2:
			bottomBarFoldLayout.setVisibility(View.VISIBLE);
			alertMoveImg.setVisibility(View.GONE);
			bottomBarBtnsLayout.setVisibility(View.GONE);
			if (currentTab == 1) {
				bottomLayout
						.setVisibility(View.VISIBLE);
				bottomBarFoldLayout
						.setBackgroundResource(R.drawable.bottom_logo);
				bottomFoldImgLayout.setVisibility(View.VISIBLE);
			} else {
				bottomBarFoldLayout.setBackgroundDrawable(null);
				bottomFoldImgLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				appBottomLayout.setVisibility(View.GONE);
			}
			break;
		case 3:
			if (currentTab == 2) {
				appBottomLayout
						.setVisibility(View.VISIBLE);
			} else {
				bottomLayout
						.setVisibility(View.VISIBLE);
				alertMoveImg.setVisibility(View.VISIBLE);
				bottomBarFoldLayout.setVisibility(View.GONE);
				bottomBarBtnsLayout.setVisibility(View.GONE);
			}
			break;
		}
		if (currentTab == 1) {
			bottomState = state;
		}
	}

	/**
	 * The tab on screen (other than 3) is fully reloaded. For any other tab only its pages and
	 * list are released. While help is showing, nothing happens.
	 */
	final void refreshTab(int tab) {
		if (!helpShowing) {
			if (currentTab != 3 && currentTab == tab) {
				showTab(tab, true);
			} else {
				releaseTab(false, tab);
			}
		}
	}

	/**
	 * Inflates a full-screen popup and shows the child with viewId. For most types the popup keeps
	 * a bottom-bar area of bottomBarHeight, and tapping the image area closes it. Types 4–6 hide
	 * that area, and tapping the alert itself closes it. Errors are printed.
	 */
	public final void showAlertPopup(int viewId, int alertType_) {
		try {
			alertShowing = true;
			alertType = alertType_;
			alertViewId = viewId;
			View root = ((LayoutInflater) MainActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popalert, null);
			View tmp = root.findViewById(R.id.mImgLayout);
			View bottombar = root.findViewById(
					R.id.bottombarArea);
			alertView = root.findViewById(viewId);
			alertView.setVisibility(View.VISIBLE);
			if (alertType != 4 && alertType != 5 && alertType != 6) {
				bottombar.getLayoutParams().height = bottomBarHeight();
				tmp.setOnClickListener(alertCloseClick);
			} else {
				if (alertType == 5) {
					ImageView img = (ImageView) alertView
							.findViewById(R.id.firstPressImg);
					LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) img
							.getLayoutParams();
					// Top margin is topMargin plus half the icon size (56 dp, or 51 dp on screens
					// up to 480). When the tapped item sits lower (offset > 0), the base becomes
					// 20 px instead, so an offset of 150 gives a margin of 170 px.
					int height = AppUtils.dpToPx(MainActivity.this.topMargin)
							+ (ScreenMetrics.screenHeight > 480 ? AppUtils
									.dpToPx(56) : AppUtils.dpToPx(51)) / 2;
					if (firstPressOffset > 0) {
						height = 20;
					}
					imgLayoutParams.setMargins(0, height + firstPressOffset, 0, 0);
					if (currentTab == 1) {
						img.setImageResource(R.drawable.alert_moveto_otherapp);
					} else if (currentTab == 2) {
						img.setImageResource(R.drawable.alert_moveto_mygame);
					}
				}
				tmp.setVisibility(View.GONE);
				bottombar.setVisibility(View.GONE);
				alertView.setOnClickListener(alertCloseClick);
			}
			popupWindow = new PopupWindow(root,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(bottomBarBtnsLayout,
					Gravity.TOP, 0, 0);
			setBottomIcon(alertType, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the launch on the shared handler 200 ms later.
	 */
	public final void launchGameDelayed(Game game, int position) {
		GameOpenRunnable task = new GameOpenRunnable(
				this, game, position);
		handler.postDelayed(task, 200);
	}

	/**
	 * Set false while a tab loads. removeGameFromList returns early for that tab until the flag is
	 * true again.
	 */
	boolean myGamesLoadable = true;
	boolean otherGamesLoadable = true;

	/**
	 * Removes the game and redistributes the remaining pages. If the last page empties, its view,
	 * map entry and one dot are dropped and the page index is clamped. For example, 13 games at 12
	 * per page: removing one leaves page 2 empty, pageCount falls to 1 and the index becomes 0.
	 * Unless silent, the game is then added to the other tab and the move is stored. Errors are
	 * printed.
	 */
	public final void removeGameFromList(Game removeGame, boolean silent,
			int tab) {
		try {
			boolean loadable;
			if (tab == 1) {
				loadable = myGamesLoadable;
			} else {
				loadable = otherGamesLoadable;
			}
			if (removeGame == null || !loadable) {
				return;
			}
			List list;
			if (tab == 1) {
				list = myGameList;
			} else if (tab == 2) {
				list = otherGameList;
			} else {
				list = null;
			}
			HashMap pageMap = getPageMap(tab);
			int pageCount;
			if (tab == 1) {
				pageCount = myGamePageCount;
			} else if (tab == 2) {
				pageCount = otherGamePageCount;
			} else {
				pageCount = 0;
			}
			int pageIndex;
			if (tab == 1) {
				pageIndex = myGamePageIndex;
			} else if (tab == 2) {
				pageIndex = otherGamePageIndex;
			} else {
				pageIndex = 0;
			}
			MyScrollLayout pageLayout = getPageLayout(tab);
			int childCount = pageLayout.getChildCount();
			int idx = indexOfGame(removeGame.getPackageName(), list);
			if (idx != -1) {
				list.remove(idx);
				refreshPages(list, pageMap, pageLayout, pageCount,
						tab == 2 ? otherGameColumns : myGameColumns);
				GameGridAdapter adapter = (GameGridAdapter) pageMap.get(pageCount - 1);
				if (adapter.games.size() == 0) {
					if (pageCount > 0 && pageCount - 1 < childCount) {
						pageLayout.removeViewAt(pageCount - 1);
					}
					pageMap.remove(pageCount - 1);
					// Any dot can be removed here because updatePageIndicator redraws every
					// remaining dot just after.
					pageFlagLayout.removeViewAt(0);
					if (pageIndex >= --pageCount) {
						pageIndex = pageCount - 1;
					}
					if (pageIndex < 0) {
						pageIndex = 0;
					}
					updatePageIndicator(pageIndex, pageFlagLayout,
							false);
					if (pageCount < childCount) {
						pageLayout.snapToScreen(pageIndex);
					}
				}
				if (pageCount == 0) {
					tableClassTextView.setVisibility(View.VISIBLE);
					showPageLayout.setVisibility(View.GONE);
				}
				// The branch is chosen by currentTab, not by the tab argument.
				if (currentTab == 1) {
					myGamePageCount = pageCount;
					myGamePageIndex = pageIndex;
					if (!silent) {
						// addGameToList also returns true when the target tab has no pages yet. In
						// that case the stored move still happens even though the game is not
						// added to that list.
						if (addGameToList(removeGame, 2, otherGameColumns)) {
							GameDatabase.deleteByName(removeGame.getPackageName());
							InstalledApp.getCachedPackages().remove(removeGame.getPackageName());
							GameDatabase.insertGameWithFlags(removeGame, 0, 1, 0, 1);
							GameListCache.saveGameEntry(removeGame.getPackageName(), removeGame.getLabel(),
									2);
						}
					}
				} else {
					otherGamePageCount = pageCount;
					otherGamePageIndex = pageIndex;
					if (!silent) {
						if (addGameToList(removeGame, 1, myGameColumns)) {
							GameDatabase.insertGame(removeGame);
							GameDatabase.setFlag(removeGame.getPackageName());
							InstalledApp.getCachedPackages().add(removeGame.getPackageName());
							GameDatabase.deleteRecord(removeGame.getPackageName());
							GameListCache.saveGameEntry(removeGame.getPackageName(), removeGame.getLabel(),
									1);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for a null game, a duplicate package or an exception. Returns true without
	 * adding anything when the tab has no pages. Otherwise the game is appended to the list under
	 * the list's lock. If the last page is full, a new grid and adapter become the last page. For
	 * example, 24 games at 12 per page gives a third page holding the new game.
	 */
	public final boolean addGameToList(Game game, int tab, int itemsPerPage) {
		boolean result = false;
		if (game == null) {
			return false;
		} else {
			try {
				List list;
				if (tab == 1) {
					list = myGameList;
				} else if (tab == 2) {
					list = otherGameList;
				} else {
					list = null;
				}
				HashMap pageMap = getPageMap(tab);
				int pageCount;
				if (tab == 1) {
					pageCount = myGamePageCount;
				} else if (tab == 2) {
					pageCount = otherGamePageCount;
				} else {
					pageCount = 0;
				}
				if (pageCount == 0) {
					return true;
				}
				MyScrollLayout pageLayout = getPageLayout(tab);
				synchronized (list) {
					if (indexOfGame(game.getPackageName(), list) != -1) {
						return false;
					}
					list.add(game);
				}
				GameGridAdapter adapter = (GameGridAdapter) pageMap
						.get(pageCount - 1);
				if (adapter.games.size() < itemsPerPage) {
					adapter.addGame(game);
				} else {
					List pageGames = new ArrayList();
					DragGridView gridView = createGridView(
							gridColumns, this);
					pageGames.add(game);
					GameGridAdapter gridAdapter = new GameGridAdapter(
							this, pageGames);
					gridView.setAdapter(gridAdapter);
					pageLayout.addView(gridView);
					if (tab == 1) {
						myGamePageCount++;
					} else if (tab == 2) {
						otherGamePageCount++;
					}
					pageCount++;
					pageMap.put(pageCount - 1, gridAdapter);
				}
				refreshPages(list, pageMap, pageLayout, pageCount,
						itemsPerPage);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	// Each page starts with up to pinnedPerRow recent games, then is filled with the others.
	private void distributeGames(List games, int pageCount, int itemsPerPage) {
		// Splits the list into recent and other games, keeping their order. Each page takes up to
		// pinnedPerRow recent games, then others, then tops up from the remaining recent games if
		// there are any, otherwise from the others. For example, 6 recent, 10 others and 12 per
		// page give R1–R4, N1–N8, then R5, R6, N9, N10. Every game is placed only while pageCount
		// × itemsPerPage ≥ size.
		List recentGames = new ArrayList();
		List normalGames = new ArrayList();
		int j = 0;
		for (; j < games.size(); ++j) {
			Game g = (Game) games.get(j);
			if (g.recent) {
				recentGames.add(g);
			} else {
				normalGames.add(g);
			}
		}
		games.clear();
		int page = 0;
		for (; page < pageCount; ++page) {
			int pendingCount = 0;
			int k = 0;
			for (; k < pinnedPerRow && recentGames.size() > 0; ++k) {
				games.add(recentGames.get(0));
				recentGames.remove(0);
				pendingCount++;
			}
			int normalCount = 0;
			k = 0;
			for (; k < itemsPerPage - pendingCount
					&& normalGames.size() > 0; ++k) {
				games.add(normalGames.get(0));
				normalGames.remove(0);
				normalCount++;
			}
			if (normalCount + pendingCount < itemsPerPage) {
				int remaining = itemsPerPage - normalCount - pendingCount;
				if (recentGames.size() > 0) {
					k = 0;
					for (; k < remaining && recentGames.size() > 0; ++k) {
						games.add(recentGames.get(0));
						recentGames
								.remove(0);
					}
				} else {
					if (normalGames.size() > 0) {
						k = 0;
						for (; k < remaining && normalGames.size() > 0; ++k) {
							games.add(normalGames.get(0));
							normalGames.remove(0);
						}
					}
				}
			}
		}
		recentGames.clear();
		normalGames.clear();
	}

	/**
	 * Redistributes the list and then gives each adapter in the map its slice. Each adapter is
	 * reattached to the grid at the same index, so the layout must hold a DragGridView child for
	 * every map entry.
	 */
	private void refreshPages(List games, HashMap pageMap,
			MyScrollLayout layout, int pageCount, int itemsPerPage) {
		int i = 0;
		distributeGames(games, pageCount, itemsPerPage);
		int gameCount = games.size();
		i = 0;
		for (; i < pageMap.size(); ++i) {
			int startIdx = i * itemsPerPage;
			GameGridAdapter adapter = (GameGridAdapter) pageMap
					.get(i);
			adapter.games.clear();
			int idx = startIdx;
			while (idx < gameCount && idx - startIdx < itemsPerPage) {
				adapter.games.add(games.get(idx));
				idx++;
			}
			adapter.notifyDataSetChanged();
			((DragGridView) layout.getChildAt(i))
					.setAdapter(adapter);
		}
	}

	/**
	 * Loads a tab without releasing its old pages first.
	 */
	public final void loadTab(int tab) {
		showTab(tab, false);
	}

	/**
	 * Reuses one Toast. Cancelling before setText makes a new message replace the one on screen
	 * instead of queueing after it.
	 */
	public final void showToast(int messageId) {
		if (toast == null) {
			toast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.cancel();
			toast.setText(messageId);
			toast.show();
		}
	}

	/**
	 * Each child must be a DragGridView. Bitmaps are recycled before the views are removed.
	 */
	private static void clearPageViews(MyScrollLayout layout) {
		if (layout != null) {
			int count = layout.getChildCount();
			int i = 0;
			for (; i < count; ++i) {
				DragGridView gridView = (DragGridView) layout.getChildAt(i);
				gridView.recycleBitmaps();
				gridView.destroyDrawingCache();
			}
			layout.removeAllViews();
		}
	}

	/**
	 * Reads keys 0 through size − 1. A missing key or an adapter without a list is skipped.
	 */
	private static void clearPageMap(HashMap pageMap) {
		int size = pageMap.size();
		int i = 0;
		for (; i < size; ++i) {
			GameGridAdapter adapter = (GameGridAdapter) pageMap.get(i);
			if (adapter != null && adapter.games != null) {
				adapter.games.clear();
			}
		}
		pageMap.clear();
	}

	/**
	 * Closes the popup and resets the bottom icon. A type-6 popup closed by the user, and not by
	 * onPause, looks in myGameList for the first game that is not recent and passes isValid. If
	 * one is found, it shows a dialog for that game. In every other case the pending game is
	 * launched only when launchGame is true.
	 */
	public final void dismissAlert(boolean launchGame) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (alertView != null) {
			alertView.setVisibility(View.GONE);
			alertView = null;
		}
		alertShowing = false;
		setBottomIcon(alertType, false);
		if (resumedFromAlert || alertType != 6) {
			if (launchGame && pendingGame != null) {
				launchGame(pendingGame, appCallback);
				pendingGame = null;
			}
		} else {
			int i = 0;
			List list = myGameList;
			Game first = null;
			if (list != null) {
				for (i = 0; i < list.size(); ++i) {
					Game candidate = (Game) list.get(i);
					boolean isInstalled = !candidate.recent
							&& candidate.isValid();
					if (isInstalled) {
						first = candidate;
						break;
					}
				}
			}
			Game l = first;// l为空，则不弹
			if (l != null) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.create();
				dialog.show();
				Window win = dialog.getWindow();
				win.setContentView(R.layout.firstalertdialog);
				alertDialogHolder = new MainItemHolder(
						this);
				alertDialogHolder.titleView = (TextView) win
						.findViewById(R.id.alertText);
				TextView titleView = alertDialogHolder.titleView;
				titleView.setText("");
				titleView.append(getString(R.string.firstalert));
				Bitmap iconBmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.on_alertdialog);
				// The image span covers all five characters of the placeholder text, so the icon
				// appears in their place between the two strings.
				ImageSpan iconSpan = new ImageSpan(iconBmp);
				SpannableString styledStr = new SpannableString("toolz");
				styledStr.setSpan(iconSpan, 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleView.append(styledStr);
				titleView.append(getString(R.string.firstalert1));
				alertDialogHolder.imageView = (SmartImageView) win
						.findViewById(R.id.gameIcon);
				alertDialogHolder.infoView = (TextView) win
						.findViewById(R.id.gameName);
				alertDialogHolder.infoView.setText(l.getLabel());
				alertDialogHolder.imageView.setImageBitmap(null);
				ViewGroup.LayoutParams imgParams = alertDialogHolder.imageView
						.getLayoutParams();
				// The icon is sized at 75% of the grid icon size. For example, 56 dp becomes 42
				// dp.
				imgParams.width = (int) ((ScreenMetrics.screenHeight <= 480 ? AppUtils
						.dpToPx(51) : AppUtils
						.dpToPx(56)) * 0.75f);
				imgParams.height = (int) ((ScreenMetrics.screenHeight <= 480 ? AppUtils
						.dpToPx(51) : AppUtils
						.dpToPx(56)) * 0.75f);
				alertDialogHolder.imageView.displayResource(l.getPackageName());
				alertDialogHolder.firstButton = (Button) win
						.findViewById(R.id.btnOK);
				alertDialogHolder.firstButton
						.setOnClickListener(new ConfirmGameClickListener(this, l,
								dialog));
				alertDialogHolder.secondButton = (Button) win
						.findViewById(R.id.btnCancel);
				alertDialogHolder.secondButton
						.setOnClickListener(new DismissDialogClickListener(this, dialog));
			}
		}
	}
	//--- Initialization Methods---
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When Application.initialized is set, a thank-you dialog with DeleteIntentClickListener
		// is shown before the layout is built.
		if (Application.initialized) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title);
			builder.setMessage(getString(R.string.thank_you));
			builder.setPositiveButton(getString(R.string.ok),
					new DeleteIntentClickListener(this));
			builder.create().show();
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		IntentFilter filter = new IntentFilter(refreshAction);
		registerReceiver(updateReceiver, filter);
		
		// Must run before bottomBarHeight and the other size code below read
		// ScreenMetrics.screenHeight.
		ScreenMetrics.loadScreenMetrics(this);

		// Gives both lists a non-null value before the first background load replaces them.
		myGameList = new ArrayList();
		otherGameList = new ArrayList();
		
		// Creates the icon cache directory under the app cache when it is missing.
		iconCachePath = getCacheDir().toString() + "/package_icon/";
		File iconCacheDir = new File(iconCachePath);
		if (!iconCacheDir.exists()) {
			iconCacheDir.mkdirs();
		}
		if (appCallback == null) {
			new ServiceBindThread(this).start();
		}

		showPageLayout = (RelativeLayout) findViewById(
				R.id.showPageLayout);

		tabButtonLayout = (LinearLayout) findViewById(
				R.id.tabButtonLayout);

		contentLayout = (MyScrollLayout) findViewById(
				R.id.content);
		contentLayout.setScrollListener(scrollListener);

		contentOtherLayout = (MyScrollLayout) findViewById(
				R.id.content_other);
		contentOtherLayout.setScrollListener(scrollListener);
		gonglueLayout = (MyScrollLayout) findViewById(R.id.gonglue);
		pageFlagLayout = (LinearLayout) findViewById(
				R.id.pageFlag);
		pageFlagLayout.setGravity(Gravity.CENTER);
		helpPageFlagLayout = (LinearLayout) findViewById(
				R.id.helpPageFlag);
		helpPageFlagLayout.setGravity(Gravity.CENTER);
		glPageFlagLayout = (LinearLayout) findViewById(
				R.id.glPageFlag);

		pageNumText = (TextView) findViewById(R.id.page_num);
		pagePreNumText = (TextView) findViewById(R.id.page_pre_num);
		pageAftNumText = (TextView) findViewById(R.id.page_aft_num);
		circleArrows1 = (ImageView) findViewById(R.id.img_circleArrows1);
		circleArrows2 = (ImageView) findViewById(R.id.img_circleArrows2);
		circleArrows3 = (ImageView) findViewById(R.id.img_circleArrows3);
		bottomLayout = (LinearLayout) findViewById(
				R.id.bottomLayout);

		btnsLayout = (LinearLayout) findViewById(R.id.btnsLayout);

		myGameLine = findViewById(R.id.myGameLine);
		otherAppLine = findViewById(R.id.otherAppLine);
		answerLine = findViewById(R.id.answerLine);
		loadingLayout = (LinearLayout) findViewById(R.id.tableclass_loading);
		tableClassTextView = (TextView) findViewById(R.id.tableclass_textView);
		loadingText = (TextView) findViewById(R.id.loadingtextid);
		bottomBarBtnsLayout = (LinearLayout) findViewById(
				R.id.bottombar_btns);
		bottomBarFoldLayout = (LinearLayout) findViewById(
				R.id.bottombar_fold);
		bottomFoldImgLayout = (LinearLayout) findViewById(
				R.id.bottom_fold_img);
		bottomFoldImgLayout.setOnClickListener(foldClick);
		toFoldImgLayout = (LinearLayout) findViewById(
				R.id.tofoldimg);
		toFoldImgLayout.setOnClickListener(toFoldClick);
		alertMoveImg = (ImageView) findViewById(R.id.alertmoveimg);
		bottomLogo = (ImageView) findViewById(R.id.bottomLogo);
		bottomLogo.setOnClickListener(toFoldClick);
		appAlertMoveImg = (ImageView) findViewById(R.id.app_alertmoveimg);
		appBottomLayout = (LinearLayout) findViewById(
				R.id.app_bottomLayout);
		bottomImg = (ImageView) findViewById(R.id.bottomimg);
		bottomImg.setOnClickListener(bottomImgClick);
		// The bottom hint image stays visible only while its one-time flag is set.
		if (!PermissionUtils.shouldShowBottomHint(this)) {
			bottomImg.setVisibility(View.INVISIBLE);
		}
		bottomLayout.getLayoutParams().height = bottomBarHeight();
		appBottomLayout.getLayoutParams().height = bottomBarHeight();
		soundOffBtnLayout = (LinearLayout) findViewById(
				R.id.btn_soundoff);
		soundOffImg = (ImageView) findViewById(
				R.id.img_soundoff);
		soundOffBtnLayout.setOnClickListener(soundOffClick);
		soundOffImg.setOnClickListener(soundOffClick);
		// Each toggle's icon and flag start from its stored setting. A setting that is off leaves
		// the default icon and false.
		if (PermissionUtils.isSoundOffEnabled(this)) {
			soundOffImg.setImageResource(R.drawable.soundoff_sel);
			soundOn = true;
		}
		speedUpBtnLayout = (LinearLayout) findViewById(
				R.id.btn_speedup);
		speedUpImg = (ImageView) findViewById(R.id.img_speedup);
		speedUpBtnLayout.setOnClickListener(speedUpClick);
		speedUpImg.setOnClickListener(speedUpClick);
		if (PermissionUtils.isSpeedUpEnabled(this)) {
			speedUpImg.setImageResource(R.drawable.speedup_sel);
			speedUpOn = true;
		}
		smsBtnLayout = (LinearLayout) findViewById(R.id.btn_sms);
		smsImg = (ImageView) findViewById(R.id.img_sms);
		smsBtnLayout.setOnClickListener(smsClick);
		smsImg.setOnClickListener(smsClick);
		if (PermissionUtils.isSmsEnabled(this)) {
			smsImg.setImageResource(R.drawable.sms_sel);
			smsOn = true;
		}
		helpButtonLayout = (LinearLayout) findViewById(R.id.btn_help);
		helpImg = (ImageView) findViewById(R.id.img_help);
		helpButtonLayout.setOnClickListener(helpClick);
		helpImg.setOnClickListener(helpClick);

		myGameBtnLayout = (LinearLayout) findViewById(
				R.id.myGameBtn);
		myGameBtnLayout.setOnClickListener(new TabOneClickListener(this));

		otherAppBtnLayout = (LinearLayout) findViewById(
				R.id.otherAppBtn);
		otherAppBtnLayout.setOnClickListener(new TabTwoClickListener(this));
		gonglueLayout.setScrollListener(new PagerCallbackListener(this));
		answerBtnLayout = (LinearLayout) findViewById(
				R.id.answerBtn);
		answerBtnLayout.setOnClickListener(new TabThreeClickListener(this));
		if (this.getIntent() != null) {
			// Missing extras fall back to fromId 3 and fromTag 1, the same defaults as
			// onNewIntent.
			fromId = this.getIntent().getIntExtra("fromId", 3);
			fromTag = this.getIntent().getIntExtra("fromTag", 1);
		}

		// Help replaces the main layout whenever PermissionUtils says it should be shown.
		if (PermissionUtils.shouldShowHelp(this)) {
			showHelp();
		} else {
			showMainLayout();
		}
		UpdateChecker.checkUpdate(this);
	}

	/**
	 * Starts on tab 1 with the bottom bar folded. It resets the image executor before the tab
	 * loads.
	 */
	final void showMainLayout() {
		currentTab = 1;
		selectTab(currentTab);
		setBottomState(2);
		if (currentTab != 0) {
			CacheLoader.resetImageExecutor();
			showTab(currentTab, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true drops the layout and list references for both tabs after they are cleared.
		releaseTab(true, 1);
		releaseTab(true, 2);
		clearHelpPages();
		if (gonglueLayout != null) {
			// Each question page must be a LinearLayout. Holder views lose their text and bitmaps
			// before the pages are removed.
			for (int i = 0; i < gonglueLayout.getChildCount(); i++) {
				LinearLayout page = (LinearLayout) gonglueLayout.getChildAt(i);
				if (page != null) {
					for (int j = 0; j < page.getChildCount(); j++) {
						View item = page.getChildAt(j);
						if (item != null && item.getTag() != null) {
							Object tag = item.getTag();
							if (tag instanceof QuestionViewHolder) {
								QuestionViewHolder holder = (QuestionViewHolder) tag;
								TextView titleText = holder.titleText;
								if (titleText != null) {
									titleText.setText(null);
								}
								TextView contentText = holder.contentText;
								if (contentText != null) {
									contentText.setText(null);
								}
								TextView countText = holder.countText;
								if (countText != null) {
									countText.setText(null);
								}
								ImageView iconImage = holder.iconImage;
								if (iconImage != null) {
									iconImage.setImageBitmap(null);
								}
								ImageView flagImage = holder.flagImage;
								if (flagImage != null) {
									flagImage.setImageBitmap(null);
								}
							}
						}
					}
					page.removeAllViews();
				}
			}
			gonglueLayout.removeAllViews();
		}
		gonglueLayout = null;
		if (answeringList != null) {
			for (int i = 0; i < answeringList.size(); i++) {
				QuestionAnswering answering = (QuestionAnswering) answeringList.get(i);
				if (answering != null) {
					answering.release();
				}
			}
			answeringList.clear();
		}
		answeringList = null;
		// The service is unbound through the application context, and the receiver registered in
		// onCreate is unregistered.
		getApplicationContext().unbindService(serviceConnection);
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		int size;
		int aData;
		ServiceBinder cb;
		// The position is an index into the visible page's adapter only, so the adapter is chosen
		// by the current page index of the current tab. Any exception is swallowed.
		HashMap pageMap = getPageMap(currentTab);
		aData = fromId;
		cb = MainActivity.this.appCallback;
		try {
			GameGridAdapter tmpAdapter = (GameGridAdapter) pageMap.get(
					currentTab == 1 ? myGamePageIndex : otherGamePageIndex);
			Game game = (Game) tmpAdapter.games.get(position);
			// A game that is not recent opens the first-press hint once, with the game kept to
			// launch after the hint. Otherwise, an installed game launches directly.
			if (!game.recent && PermissionUtils.shouldShowFirstPressAlert(this)) {
				firstPressOffset = view.getTop();
				pendingGame = game;
				showAlertPopup(R.id.firstPressAlert, 5);
				PermissionUtils.clearFirstPressAlert(this);
			} else if (getPackageManager().getLaunchIntentForPackage(game.getPackageName()) != null) {
				launchGame(game, cb);
			} else if (!GameRecommand.isRecommended(game.getPackageName()) && !game.isComplete()) {
				Intent detailIntent = new Intent(
						MainActivity.this,
						GameDetail.class);
				detailIntent.putExtra("game", game);
				if (MainActivity.this.currentTab == 2) {
					size = 9;
					detailIntent.putExtra("from", size);
				} else {
					detailIntent.putExtra("from", aData);
				}
				startActivity(detailIntent);
			} else {
				Intent recommendIntent = new Intent(
						MainActivity.this,
						GameRecommand.class);
				recommendIntent.putExtra("game", game);
				startActivity(recommendIntent);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a popup open, Back closes it and launches the pending game only for type 5.
		// Otherwise it asks to confirm exit. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (alertShowing) {
				dismissAlert(alertType == 5);
			} else {
				new AlertDialog.Builder(this).setIcon(R.drawable.icon)
						.setMessage(R.string.exitinfo)
						.setPositiveButton(R.string.ok, new FinishDialogClickListener(this))
						.setNegativeButton(R.string.cancel, new NoopDialogClickListener(this))
						.create().show();
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes the source extras with the same defaults that onCreate uses.
		fromId = intent.getIntExtra("fromId", 3);
		fromTag = intent.getIntExtra("fromTag", 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes an open popup without launching. The flag makes onResume reopen it, and makes
		// dismissAlert skip the type-6 dialog.
		if (alertShowing) {
			resumedFromAlert = true;
			dismissAlert(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumedFromAlert) {
			resumedFromAlert = false;
			showAlertPopup(alertViewId, alertType);
		}
		// fromTag 1 records event 12 and fromTag 2 records event 11. Other values record nothing.
		switch (fromTag) {
		case 1:
			sendBehavior(12);
			break;
		case 2:
			sendBehavior(11);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		statusBarTop = rect.top;
		// Tab 1's area also subtracts the bottom bar height, so on the same screen it fits fewer
		// rows than tab 2.
		int myAreaHeight = ScreenMetrics.screenHeight - statusBarTop - AppUtils.dpToPx(topMargin)
				- AppUtils.dpToPx(bottomMargin) - bottomBarHeight();
		int otherAreaHeight = ScreenMetrics.screenHeight - statusBarTop
				- AppUtils.dpToPx(topMargin) - AppUtils.dpToPx(bottomMargin);
		int textSize = ScreenMetrics.screenHeight <= 480 ? AppUtils.dpToPx(10)
				: AppUtils.dpToPx(11);
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int textHeight = (int) (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		// On screens taller than 480 the label height is counted twice.
		if (ScreenMetrics.screenHeight > 480) {
			textHeight *= 2;
		}
		int oldMyGameColumns = myGameColumns;
		int oldOtherGameColumns = otherGameColumns;
		int myItemHeight = (ScreenMetrics.screenHeight <= 480 ? AppUtils.dpToPx(51)
				: AppUtils.dpToPx(56)) + textHeight;
		// Rows are floored and then multiplied by the column count. For example, a 500 px area
		// with items 82 px tall and 8 px spacing gives 500 / 90 = 5 rows × 4 = 20 items per page.
		myGameColumns = myAreaHeight / (myItemHeight + spacingPx()) * gridColumns;
		int otherItemHeight = textHeight + (ScreenMetrics.screenHeight <= 480 ? AppUtils.dpToPx(51)
				: AppUtils.dpToPx(56));
		otherGameColumns = otherAreaHeight / (otherItemHeight + spacingPx()) * gridColumns;
		// A tab is refreshed only when its count changes, so frequent focus changes do not rebuild
		// the pages.
		if (oldMyGameColumns != myGameColumns) {
			refreshTab(1);
		}
		if (oldOtherGameColumns != otherGameColumns) {
			refreshTab(2);
		}
	}
}
