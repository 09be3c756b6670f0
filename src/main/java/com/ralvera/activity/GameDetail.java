/*
 * Shows the detail screen for the Game parcel passed as the "game" extra. onCreate records the
 * visit in RecordDatabase, binds the header and tabs, loads a promotional full image when
 * GameDatabase holds complete data for the package, and requests game data from the API. A paged
 * Q&A list is fetched 15 items at a time and advanced by scroll callbacks through the shared flags
 * loading, hasMore, canLoadMore and page. Static helpers take the activity as an argument and
 * change those flags or the views. onDestroy nulls views and adapter, so code running after it
 * must check for null, as showFullImage does.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.image.SmartImageView;
import com.ralvera.image.UrlImageSource;
import com.ralvera.model.Behavior;
import com.ralvera.model.Game;
import com.ralvera.model.SpecialSoft;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.HttpResponseHandler;
import com.ralvera.net.RequestParams;
import com.ralvera.view.GameActionButton;

import java.util.Iterator;
import java.util.List;

import unnamed.AppUtils;
import unnamed.GameDatabase;
import unnamed.ImageLoader;
import unnamed.QuestionListAdapter;
import unnamed.RecordDatabase;

/**
 * 游戏详情界面
 */
public class GameDetail extends Activity implements AbsListView.OnScrollListener{

	/**
	 * Display width in pixels, used to size the description box and the screenshot thumbnails.
	 */
	int screenWidth;
	Game game;
	/**
	 * performFirstAction acts only when this equals 7.
	 */
	int tab;
	QuestionListAdapter adapter; 
	DetailViews views;
	SpecialSoft counselingInfo;
	
	//游戏截图居中使用
	private int margin = AppUtils.dpToPx(5);
	/**
	 * Extra line spacing in pixels; bindDetailContent uses it both for the TextView spacing and
	 * for its height estimate.
	 */
	private int lineSpacing = AppUtils.dpToPx(14);
	private float lineSpacingMultiplier = 0.2f;
	private int sidePadding = AppUtils.dpToPx(20);
	
	//方便计算行数
	private static int countLines(String str){
		// Counts newline-separated lines, but returns 0 rather than 1 for text without a newline:
		// "a\nb" gives 2, "abc" gives 0, and null gives 0.
		int count = 0;
		if (str != null) {
			int index = str.indexOf("\n");
			while (index != -1){
				str = str.substring(index+1);
				index = str.indexOf("\n");
				count++;
			}
			if (count > 0) count++;
		}
		return count;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.game_counseling);
		View root = getWindow().getDecorView().findViewById(android.R.id.content);
		screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		game = getIntent().getExtras().getParcelable("game");
		int from = getIntent().getIntExtra("from", 0);
		// Origins 26 and 27 are also logged through Behavior.record.
		if (from == 26 || from == 27) {
			Behavior.record(from, game.getPackageName());
		}
		
		try {
			RecordDatabase recordDatabase = new RecordDatabase(this);
			// A package seen for the first time is stored with status 5. A stored one is rewritten
			// with its own status and the new source tag, unless that status is 4, 2 or 0; a
			// missing status reads as 5. Any failure is printed and the screen still opens.
			boolean isInTable = RecordDatabase.exists(game.getPackageName());
			
			if(!isInTable){
				RecordDatabase.insertEntry(game.getPackageName(), game.getLabel(), null, "", 5, sourceTag(from), "");
			}else{
				Bundle bundle = RecordDatabase.loadRecord(game.getPackageName());
				if(bundle!=null){
					int status = bundle.getInt("status",5);
					if(status!= 4
							&& status!=2
							&& status!=0){
						RecordDatabase.insertEntry(game.getPackageName(), game.getLabel(), null, "", bundle.getInt("status"), sourceTag(from), "");
					}
				}
			}
			recordDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new QuestionListAdapter(this, game);
		
		views = new DetailViews();
		views.gameIcon = (SmartImageView) root.findViewById(R.id.game_icon);
		views.gameName = (TextView) root.findViewById(R.id.game_name);
		views.gameAuthor = (TextView) root.findViewById(R.id.game_author);
		views.softSize = (TextView) root.findViewById(R.id.softsize);
		views.actionButton = (GameActionButton) root.findViewById(R.id.game_action_button);
		views.counselingList = (ListView) root.findViewById(R.id.game_counselings); 
		views.scrollView = (ScrollView) root.findViewById(R.id.scroll);
		views.infoButton = (Button) root.findViewById(R.id.gameinfobtn);
		views.detailButton = (Button) root.findViewById(R.id.gamedetailbtn);
		views.postWrapper = (LinearLayout) root.findViewById(R.id.gc_post_wrapper);
		views.postText = (TextView) root.findViewById(R.id.txt_gc_post);
		views.containerLayout = (LinearLayout) root.findViewById(R.id.containerLayout);
		views.contentLayout = (LinearLayout) root.findViewById(R.id.contentLayout);
		views.fullImgLayout = (LinearLayout) root.findViewById(R.id.fullImgLayout);
		views.loadingLayout = (LinearLayout) root.findViewById(R.id.loadding);
		views.fullImage = (SmartImageView) root.findViewById(R.id.fullImg);
		views.titleText = (TextView)findViewById(R.id.title_text);
		views.searchContent = (TextView)findViewById(R.id.searchContent);
		// The search hint always shows; bindSearchHint only swaps a market name into its text.
		views.searchContent.setVisibility(View.VISIBLE);
		bindSearchHint(views.searchContent);

		// Origin 9 is counseling mode: the content layout is hidden and onResume no longer loads
		// the Q&A list.
		if (from == 9) {
			isCounselingMode = true;
			views.titleText.setText(R.string.app_counseling);
			views.contentLayout.setVisibility(View.GONE);
		}
		
		// Constructed only for its side effects; the reference is not kept.
		new GameDetailFinisher(this);
		// Game-bar origins 26, 27 and 10 open on tab 1, the Q&A list; every other origin opens on
		// tab 2, the description.
		bindHeader(views, this, game, from == 27 || from == 26 || from == 10); 

		// The promotional image is used only when the package is recorded, the origin is not 26,
		// and the stored item has non-null packageName, imageUrl, action and url; otherwise
		// hasCounseling is cleared, and onResume then loads the Q&A list.
		hasCounseling = GameDatabase.isRecorded(game.getPackageName()) && from != 26; 
		if (hasCounseling) {
			counselingInfo = GameDatabase.getItem(game.getPackageName());
			if (counselingInfo != null){
				boolean result = !(counselingInfo.packageName == null ||
						counselingInfo.imageUrl==null||
						counselingInfo.action==null||
						counselingInfo.url==null);
				if(result){
					ImageLoader.loadDrawable(counselingInfo.imageUrl, views, new ImageLoadCallback(this));					
				}else{
					hasCounseling = false;
				}
			}else{  
				hasCounseling = false;
			}
		}
		RequestParams params = new RequestParams();
		params.put("package_name", game.getPackageName());
		
		// The handler is kept in a field, so the callback object stays referenced for the life of
		// the activity.
		counselingRequest = new GameDetailLoader(this, root, from);
        ApiClient.send(this, ApiEndpoint.GAME, params, counselingRequest);
	}
	
	/**
	 * Matched by position against a meta-data value: a match at index i selects entry i of
	 * R.array.market, so both lists must keep the same order and length.
	 */
	private String[] marketKeys = new String[]{
			AppUtils.decode("DT05OTk5P"),
			AppUtils.decode("KQEFBQUFD"),
			AppUtils.decode("2OTg4ODg7"),
			AppUtils.decode("ebm9vb29r"),
			AppUtils.decode("6PTw8PDw5"),
			AppUtils.decode("3ODk5OTk/"),
			AppUtils.decode("reXh4eHh/"),
			AppUtils.decode("lZ2ZmZmZu"),
			AppUtils.decode("QWltbW1tS"),
			AppUtils.decode("hY2JiYmNj"),
			AppUtils.decode("fbWxsbG1u"),
			AppUtils.decode("8MzIyMjMx"),
			AppUtils.decode("xc3JycnN2"),
			AppUtils.decode("QWltbW1pe"),
			AppUtils.decode("3ODk5OTg/"),
			AppUtils.decode("4Pz4+Pj85"),
			AppUtils.decode("9MjMzMzI7"),
			AppUtils.decode("OREVFRURM"),
			AppUtils.decode("3ODk5OTs5"),
			AppUtils.decode("ASktLS0lK"),
			AppUtils.decode("ufn9/f319"),
			AppUtils.decode("ASktLS0lI"),
			AppUtils.decode("oZGVlZWdg"),
			AppUtils.decode("jYWBgYGJm"),
			AppUtils.decode("wfH19fX96"),
			AppUtils.decode("DT05OTkxH"),
			AppUtils.decode("8MzIyMjEz"),
			AppUtils.decode("db25ubm1s"),
			AppUtils.decode("PW1paWllZ"),
			AppUtils.decode("caGlpaWpt"),
			AppUtils.decode("oZGVlZWZg"),
			AppUtils.decode("SWFlZWVpf"),
			AppUtils.decode("seHl5eXp+")};
	private void bindSearchHint(TextView searchEdit){
		String text = getText(R.string.content_search).toString();
		String searchTag = getText(R.string.content_search_tag).toString();
		try {
			// The integer meta-data value is turned into a string by concatenation so it can be
			// compared with the decoded keys. When nothing matches, the hint text stays as it is.
			String value = ""+getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(AppUtils.decode("RDws3Aw0R"));
			for(int i=0;i<marketKeys.length;i++){
				if(marketKeys[i].equals(value)){
					String[] names = getResources().getStringArray(R.array.market);
					searchEdit.setText(""); 
					searchEdit.setText(text.replace(searchTag, names[i]));
					break;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps the launch origin to a tag stored with the record: 1 gives "index|", 27 gives
	 * "desktop_qa|", and an unlisted origin such as 9 gives "other|".
	 */
	private static String sourceTag(int from) {
		StringBuilder sb = new StringBuilder();
		switch (from) {
			case 1:
				sb.append("index");
				break;
			
			case 2:
				sb.append("msg");
				break;
				
			case 3:
				sb.append("desktop");
				break;
				
			case 4:
				sb.append("info");
				break;
				
			case 5:
				sb.append("recommend");
				break;
				
			case 6:
				sb.append("popgame");
				break;
				
			case 7:
				sb.append("review");
				break;
				
			case 26:
				sb.append("gamebar");
				break;
				
			case 27:
				sb.append("desktop_qa");
				break;
	
			default:
				sb.append("other");
				break;
		}
		sb.append("|").append("");
		return sb.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both are released and nulled, so later callbacks that check for null, such as
		// showFullImage, become no-ops.
		if (views != null) {
			views.release();
			views = null;
		}
		
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// The button is rebound on each resume with the current game, the check-in box and a fresh
		// listener.
		views.actionButton.setGame(game);
		views.actionButton.setCheckBox((CheckBox) findViewById(R.id.checkin_toggle));
		views.actionButton.setListener(new GameDetailViewListener(this));
		if (game.isValid()) {
			views.actionButton.setText(getBaseContext().getResources().getString(R.string.play_game));
		}
		views.actionButton.startDownloadCheck();
        // Posts message 0 to handler two seconds later.
        handler.sendEmptyMessageDelayed(0, 2 * 1000);
        // Each resume restarts Q&A paging at page 1, and loadCounselings clears the list first.
        if( !hasCounseling && !isCounselingMode){
        	page = 1;
        	loadCounselings(game.getPackageName(), page);
        }
	}
	
	
	boolean loading = false;
	private boolean hasMore = false;
	int page = 1;
	boolean firstLoad = true;
	boolean canLoadMore = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(!loading){
			// Flags hasMore once the last item is visible. This is skipped while a page is
			// loading, so a pending request is not followed by another.
			if(totalItemCount>0 && (firstVisibleItem + visibleItemCount >= totalItemCount)){
				hasMore = true;
			}
		}
	}
	private boolean isCounselingMode = false;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Another page is requested only when scrolling stops on the last row, hasMore is set and
		// stopLoadMore has not cleared canLoadMore. loading stays true until finishLoading clears
		// it.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
				canLoadMore && hasMore && view.getLastVisiblePosition() == view.getCount() - 1){
			hasMore = false;
			loading = true;
			page++;
			loadCounselings(game.getPackageName(), page);
		}
	}
	boolean hasCounseling = false;
	
	
	/**
	 * Requires adapter to exist already, since the list is given it here, and the views to have
	 * been looked up. The action button is set up here but then hidden.
	 */
	public final void bindHeader(DetailViews views, Context context, Game game, boolean isGameBarSource) {
		views.gameIcon.displayUrlWithPlaceholder(game.getThumbnailUrl(), R.drawable.game_detail_head_default);
		
		views.gameName.setText(game.getLabel());
		views.gameAuthor.setText(game.getAuthorName());
		views.softSize.setText(game.getApkSizeText()+"M");
		views.actionButton.setGame(game);
		views.actionButton.enableCompact();
		views.infoButton.setOnClickListener(new FirstActionClickListener(this,views));
		views.detailButton.setOnClickListener(new SecondActionClickListener(this,views));
		if (isGameBarSource) {
			setTabSelected(views, 1);
		} else {
			setTabSelected(views, 2);
		}
		views.counselingList.setAdapter(adapter); 
		views.counselingList.setDivider(null);
		
		PostClickListener postClickListener = new PostClickListener(this,context);
		views.postWrapper.setOnClickListener(postClickListener);
		views.postText.setOnClickListener(postClickListener);
		
		views.actionButton.setVisibility(View.GONE);
	}


	final void loadCounselings(String packageName, int page) {
		// The first page starts from an empty list; later pages append to what the adapter already
		// holds.
		if (page == 1) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		params.put("package_name", packageName);
		params.put("type", "getlistbypackage");
		params.put("page", "" + page);
		params.put("limit", "15");
		
		GameDetailQaCallback qaCallback = new GameDetailQaCallback(this);
        ApiClient.send(this, ApiEndpoint.QA, params,qaCallback);	
	}

	/**
	 * Restarts paging at page 1 and reloads, which clears the current list.
	 */
	static void refreshCounselings(GameDetail detail) {
		detail.page = 1;
		detail.loadCounselings(detail.game.getPackageName(), detail.page);
	}

	static void bindCounselingAction(GameDetail detail, SpecialSoft info) {
		// Only the "openurl" action makes the full image clickable; any other action leaves it
		// without a listener.
		if (!"download".equals(info.action) && "openurl".equals(info.action)) {
			String url = info.url;
			detail.views.fullImage.setOnClickListener(new ProductLinkClickListener(detail, url));
		}
	}

	// 显示整图时隐藏普通内容，否则反之
	static void showFullImage(GameDetail detail, boolean loaded) {
		if (detail.views != null) {
			detail.views.loadingLayout.setVisibility(View.GONE);
			if (loaded) {
				detail.views.fullImgLayout.setVisibility(View.VISIBLE);
				detail.views.containerLayout.setVisibility(View.GONE);
			} else {
				detail.views.containerLayout.setVisibility(View.VISIBLE);
				detail.views.fullImgLayout.setVisibility(View.GONE);
			}
		}
	}

	static boolean isGameBarSource(int from) {
		return from == 27 || from == 26 || from == 10;
	}

	static void performFirstAction(GameDetail detail) {
		// Triggers the action button at most once, guarded by firstLoad, and only when tab is 7.
		if (detail.firstLoad && 7 == detail.tab) {
			detail.firstLoad = false;
			detail.views.actionButton.performAction();
		}
	}

	/**
	 * Always returns false.
	 */
	static boolean clearCounseling(GameDetail detail) {
		detail.hasCounseling = false;
		return false;
	}

	/**
	 * Always returns false; once canLoadMore is cleared, scrolling requests no more pages until
	 * something sets it again.
	 */
	static boolean stopLoadMore(GameDetail detail) {
		detail.canLoadMore = false;
		return false;
	}

	/**
	 * Always returns false.
	 */
	static boolean finishLoading(GameDetail detail) {
		detail.loading = false;
		return false;
	}

	/**
	 * Tab 1 shows the Q&A list and the post box and hides the description scroll view; tab 2 does
	 * the reverse. Any other value leaves the views as they are.
	 */
	static void setTabSelected(DetailViews views, int tab){
		switch (tab) {
			case 1:
				views.detailButton.setSelected(false);
				views.infoButton.setSelected(true);
				views.detailButton.setBackgroundResource(R.drawable.btn_black_bg);
				views.infoButton.setBackgroundResource(R.drawable.btn_black_sel);
				views.detailButton.setTextColor(Color.WHITE);
				views.infoButton.setTextColor(Color.GREEN);
				views.counselingList.setVisibility(View.VISIBLE);
				views.scrollView.setVisibility(View.GONE);
				views.postWrapper.setVisibility(View.VISIBLE);
				break;
			case 2:
				views.detailButton.setSelected(true);
				views.infoButton.setSelected(false);
				views.detailButton.setBackgroundResource(R.drawable.btn_black_sel);
				views.infoButton.setBackgroundResource(R.drawable.btn_black_bg);
				views.detailButton.setTextColor(Color.GREEN);
				views.infoButton.setTextColor(Color.WHITE);
				views.counselingList.setVisibility(View.GONE);
				views.scrollView.setVisibility(View.VISIBLE);
				views.postWrapper.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Pairs with onStop, so the button's service binding lasts only while the screen is
		// started.
		if(views.actionButton != null){
			views.actionButton.bindToService();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(views.actionButton != null){
			views.actionButton.unbindFromService();
		}
	}
	
	/**
	 * 构造旋转后Bitmap显示
	 * @param width
	 * @param height
	 * @param degree
	 * @return
	 */
	private Bitmap createRotatedBitmap(int width,int height,int degree){
		// Crops the top-left corner of the card background to at most the given size, then rotates
		// it by degree. Returns null if anything fails.
		Bitmap bitmap = null;
		try {
			Bitmap drawable = BitmapFactory.decodeResource(getResources(), R.drawable.information_uinit_bg);
			Matrix m = new Matrix();
			m.setRotate(degree);
			
			int oriWidth = drawable.getWidth();
			int oriHeight = drawable.getHeight();
			
			int trueWidth = width>oriWidth ? oriWidth : width;
			int trueHeight = height > oriHeight ? oriHeight : height;
			
			bitmap = Bitmap.createBitmap(drawable, 0, 0, trueWidth, trueHeight, m, true);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * 游戏介绍	
	 */
	public final void bindDetailContent(){
		if(game!=null){
			String desc = game.getDescription() == null ? null : game.getDescription().trim();
			TextView text = (TextView) this.findViewById(R.id.detailcontent); 

			// Sizes the description card by estimating its line count. Example with a 440 px
			// usable width and text measuring 1000 px with no newlines: counts = 0 + 1000/440 = 2,
			// and the remainder 120 adds 3, giving 5. The height is then 6 × (glyph height +
			// spacing) + 4 × margin + 30.
			if (desc != null && desc.trim().length() > 0) {
				//字符内容
				//特殊处理
				text.setLineSpacing(lineSpacing, lineSpacingMultiplier);
				
				Paint paint = text.getPaint();
				Rect bounds = new Rect();
				// The bounds of a CJK glyph give the height of one text line.
				paint.getTextBounds("中", 0, 1, bounds);
				
				int width = (int)paint.measureText(desc);
				
				int counts = countLines(desc);
				// One "W" width is subtracted per counted line.
				width = width - (int)paint.measureText("W")*counts;
				
				int totalWidth = screenWidth - sidePadding;
				if (totalWidth > 0) {
					counts += width/totalWidth;
					if (0 != width%totalWidth) {
						counts += 3;
					}
				}
				
				int height = bounds.height() + (int)(lineSpacing*lineSpacingMultiplier);
				//最下的行需要加
				height = (counts+1)*height+margin*4+30;
				
				LinearLayout layout = (LinearLayout) findViewById(R.id.gamedetail);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				params.width = totalWidth;
				params.height = height;
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				layout.setLayoutParams(params);
				layout.setBackgroundResource(R.drawable.information_uinit_bg); 
				text.setText(Html.fromHtml(desc)); 
				
				ImageView icon = (ImageView)findViewById(R.id.gamedetail_icon);
				icon.setVisibility(View.VISIBLE);
			}
			
			List<String> urls = game.getScreenshotUrls();
			if(urls!=null && urls.size()>0){
				LinearLayout gameImgs = (LinearLayout) findViewById(R.id.gameimgs);
				// Up to three thumbnails share the width left after four margins, capped at 130
				// px. Below the cap the 130:217 ratio is kept by fixed-point math: width 100 gives
				// 1000×100/130 = 769, then 769×217/1000 = 166.
				int width = (screenWidth-margin*4)/3;
				width = 130 > width ? width : 130;
				//计算原图长宽比
				//130*217
				int height = 217;
				if (130 > width) {
					height = (1000*width/130)*217/1000;
				}
				// outParams and inParams are single objects reused for every thumbnail, so a
				// margin or rule set in one pass stays in place for later ones.
				RelativeLayout.LayoutParams outParams = new RelativeLayout.LayoutParams(width, height);
				RelativeLayout.LayoutParams inParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				gameImgs.removeAllViews();
				Iterator<String> it = urls.iterator();
				//倾斜角
				int angle = 0;
				int count = 0;
				String src = null;
				// Takes at most the first three URLs and gives them tilt angles of 3, -2 and 3
				// degrees.
				while(it.hasNext() && count<=2){
					switch (count) {
					case 0:
						src = it.next();
						outParams.rightMargin = 10;
						angle = 3;
						break;
					case 1:
						src = it.next();
						outParams.rightMargin = 10;
						angle = -2;
						break;
					case 2:
						src = it.next();
						angle = 3;
						break;
					}
					
				    outParams.topMargin = 15;
					String source = src;
					SmartImageView castableImgView = new SmartImageView(this);
					castableImgView.setAdjustViewBounds(true);
					castableImgView.setLayoutParams(outParams);
					castableImgView.setPadding(13, 10, 13, 10);
					castableImgView.setBackgroundColor(Color.WHITE);
					castableImgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					castableImgView.displayImage(new UrlImageSource(source, (byte) 0));
					// The click listener receives the screenshot's position, 0 to 2.
					castableImgView.setOnClickListener(new ImageClickListener(this, count));
					
					// A rotated crop of the card background becomes the thumbnail's background and
					// sets the size of its wrapper.
					Bitmap bm = createRotatedBitmap(width, height, angle);
					
					if (bm != null) {
						castableImgView.setBackgroundDrawable(new BitmapDrawable(bm));
					}
					
					RelativeLayout layoutWrapper = new RelativeLayout(this);
					android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
							bm.getWidth(), 
							bm.getHeight());
					layoutWrapper.setLayoutParams(param);
					
					layoutWrapper.addView(castableImgView);
					
					ImageView shadow = new ImageView(this);
					inParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
					shadow.setLayoutParams(inParams);
					shadow.setBackgroundResource(R.drawable.gamedetail_icon);
					layoutWrapper.addView(shadow);
					
					
					gameImgs.addView(layoutWrapper);
					
					count++;
				}
			}
		}
	}
	
	
	private HttpResponseHandler counselingRequest;
	/**
	 * Created along with the activity, so onResume can post to it right away.
	 */
	Handler handler = new GameDetailHandler(this);
	}
