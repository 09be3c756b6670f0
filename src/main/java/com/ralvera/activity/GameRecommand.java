/*
 * Shows a full-screen promotional page for one recommended app, passed in the intent as a
 * Parcelable "game", and lets the user start or follow its download. A static table maps known
 * package names to bundled text and two drawable resource ids. Packages in the table use those
 * resources (local mode), and any other package uses strings carried by the Game for its text and
 * image URLs (remote mode). A static downloads map, keyed by package name, outlives each instance.
 * Reopening the page for a package whose DownloadTask is still running reattaches this activity's
 * handler and goes straight to the progress dialog. The handler, service connection and click
 * listener are separate classes that hold this activity and drive its transitions through the
 * package-private fields and methods here.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.MainService;
import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.model.Record;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.DownloadStatus;
import com.ralvera.net.DownloadTask;
import com.ralvera.net.RequestParams;

import java.io.File;
import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.CacheLoader;
import unnamed.ImageLoader;
import unnamed.RecordDatabase;

public class GameRecommand extends Activity
{
    
    
    /* game resources */
    private static String[] gamePackages = new String[]
    {
        "com.taobao.taobao", "cn.x6game.dragonkingdomm3", "com.pip.android.ss", "shaft.android",
        "com.pip.androidnewui", "com.pip.android.xiyou", "com.nd.war",
        "com.noumena.android.tinywarcn", "com.nd.Gods",
        "com.qihoo360.mobilesafe",
        "com.UCMobile", "com.ijinshan.kbatterydoctor", "com.baidu.browser.apps",
        "com.gamebox.king"
    };
    /**
     * Filled by initGameInfos with package name to Record entries. In each Record, title is the
     * promo text, count is the first drawable id and level is the second drawable id.
     */
    private static HashMap gameInfos = new HashMap();
    /**
     * Message codes for RecommendHandler. msgShowGame is posted showDelayMs after the local image
     * appears, and msgRetry and msgFinish are the codes removed in onDestroy.
     */
    private final int msgShowGame = 3;
    private final int msgRetry = 4;
    private final int msgFinish = 5;
    /**
     * Delays in milliseconds; showDelayMs is the only one used directly in this class.
     */
    private final int showDelayMs = 2000;
    private final int shortDelayMs = 500;
    private final int mediumDelayMs = 1000;
    private final int timeoutMs = 15000;
    /**
     * displayMode holds one of these two values: modeLocal when the package is in gameInfos,
     * modeRemote otherwise.
     */
    private final int modeLocal = 1;
    private final int modeRemote = 2;
    /**
     * stateDone is the stored download state that isDownloaded accepts as a finished download.
     */
    private final int stateRunning = 1;
    private final int stateDone = 2;
    /**
     * Passed as the RecommendImageCallback tag when a running download is resumed. onCreate passes
     * 1 for the first remote image and loadDownloadImage passes 2.
     */
    private final int noValue = -1;
    private final int typeImage = 0;
    private final int typeText = 1;
    private final int typeMixed = 2;
    /* downloads */
    static HashMap downloads = new HashMap();
    DownloadTask downloadTask;
    /* services */
    MainService service;
    /* main content section */
    Game game;
    /**
     * In local mode this is the shared Record from gameInfos. In remote mode it is a new Record
     * built from the Game's source tag and two labels.
     */
    Record gameInfo;
    private int displayMode;
    String packageName;
    ImageHolder imageHolder;
    /* dialog content section */
    private LinearLayout dialogLayout;
    private TextView titleView;
    private TextView contentView;
    private Button actionButton;
    ProgressBar progressBar;
    TextView progressText;
    long startTime = -1;
    int progressValue = 0;
    /**
     * Becomes true in onDestroy and is never reset.
     */
    boolean destroyed;
    /**
     * Chooses which of the two messages showFailureToast shows.
     */
    boolean infoFailed;
    
    /** called when this game recommand activity is first created */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 窗口设置无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, // 窗体全屏
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_recommdgame);
        /* load game resources */
        initGameInfos();
        /* service binding if needed */
        if (service == null)
        {
            // The binding is asynchronous, so the service is not usable anywhere in onCreate. It
            // goes through the application context and is released in onDestroy.
            Intent bindIntent = new Intent(GameRecommand.this, MainService.class);
            getApplicationContext().bindService(bindIntent, serviceConnection,
                android.content.Context.BIND_AUTO_CREATE);
        }
        /* parse intent data */
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            // Without a "game" extra, game stays null and the page shows only its bare layout.
            game = getIntent().getExtras().getParcelable("game");
        }
        if (game != null)
        {
            // Asks the server for this package's details. The reply is handled by
            // RecommendInfoCallback, independently of the display logic below.
            RequestParams params = new RequestParams();
            params.put("package_name", game.getPackageName());
            RecommendInfoCallback callback = new RecommendInfoCallback(this);
            ApiClient.send(this, ApiEndpoint.GAME, params, callback);
        }
        /* image holder */
        imageHolder = new ImageHolder(this);
        // Both views must be set before any ImageLoader.loadDrawable call below, since the holder
        // is the load target.
        imageHolder.image = ((ImageView) findViewById(R.id.img));
        imageHolder.loadingView = ((LinearLayout) findViewById(R.id.loadding)); 
        /* dialog content section */
        dialogLayout = (LinearLayout) findViewById(R.id.mdialog);
        titleView = (TextView) findViewById(R.id.mDialogTitle);
        contentView = (TextView) findViewById(R.id.mContent);
        progressText = (TextView) findViewById(R.id.progressText);
        progressBar = (ProgressBar) findViewById(R.id.downProgress);
        actionButton = (Button) findViewById(R.id.mBtn);
        /* display recommended game introduction */
        if (game != null)
        {
            packageName = game.getPackageName();
            // Selects local or remote mode by whether the package appears in the bundled table.
            if (gameInfos.containsKey(game.getPackageName()))
            {
                gameInfo = (Record) gameInfos.get(packageName);
                // Local pages go landscape when the first drawable is wider than it is tall.
                if (isLandscapeImage())
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                this.displayMode = modeLocal;
            }
            else
            {
                this.displayMode = modeRemote;
                gameInfo = new Record();
                // In remote mode, title holds the source tag shown as text, url holds the first
                // image URL, and text holds the second image URL.
                gameInfo.title = game.getSourceTag();
                gameInfo.url = game.getLabelOne();
                gameInfo.text = game.getLabelTwo();
                // For remote pages, an extra int of 1 forces landscape; any other value keeps the
                // default orientation.
                if (game.getExtraInt() == 1)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            /* resume download process if any */
            boolean resumed = false;
            // These locals shadow the fields for the rest of onCreate and already hold the values
            // set just above.
            String packageName = this.packageName;
            int displayMode = this.displayMode;
            if (downloads.containsKey(packageName))
            {
                downloadTask = (DownloadTask) downloads.get(packageName);
                // A key mapped to null counts as no download, so the welcome flow runs.
                if (downloadTask == null)
                {
                    resumed = false;
                }
                else if (downloadTask.getStatus() == DownloadStatus.DOWNLOAD_STATUS_RUNNING)
                {
                    // Points the running task at this instance's handler, so later progress
                    // updates reach the new page.
                    downloadTask.setHandler(handler);
                    // Converts the task's progress Bundle into a 0..100 value; a null Bundle gives
                    // 0.
                    int percent = parsePercent(downloadTask.getProgress());
                    imageHolder.image.setImageBitmap(null);
                    if (displayMode == modeLocal)
                    {
                        // The resumed view skips the first image and shows the second one
                        // directly: the level drawable locally, or the text URL remotely.
                        imageHolder.image.setImageResource(gameInfo.level);
                    }
                    else
                    {
                        ImageLoader.loadDrawable(gameInfo.text, imageHolder,
                            new RecommendImageCallback(this, noValue));
                    }
                    updateProgress(percent);
                    showDialogButtons();
                    resumed = true;
                }
                else
                { /* remove outdated download record */
                    // A task with any status other than running is removed, so the normal welcome
                    // flow runs.
                    if (downloads.containsKey(packageName))
                    {
                        downloads.remove(packageName);
                    }
                    resumed = false;
                }
            }
            /* display welcome image if no download process */
            if (resumed)
            {
                // The progress dialog is already showing; returning here keeps msgShowGame from
                // being posted over it.
                return;
            }
            /* update dialog content */
            contentView.setText(gameInfo.title);
            if (displayMode == modeLocal)
            {
                // Local mode shows the first drawable and, 2000 ms later, lets the handler move on
                // via msgShowGame.
                imageHolder.image.setImageResource(gameInfo.count);
                handler.sendEmptyMessageDelayed(msgShowGame, showDelayMs);
            }
            else
            {
                // Remote mode prefetches the second image URL with this handler and shows the
                // loading view while the first URL loads, using callback tag 1.
                CacheLoader.fetchWithHandler(gameInfo.text, handler);
                if (imageHolder.loadingView != null)
                {
                    imageHolder.loadingView.setVisibility(View.VISIBLE);
                }
                RecommendImageCallback callback = new RecommendImageCallback(this, 1);
                ImageLoader.loadDrawable(gameInfo.url, imageHolder, callback);
                
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        destroyed = true;
        // Releases the binding made in onCreate through the same application context.
        getApplicationContext().unbindService(serviceConnection);
        /* release image holder */
        if (imageHolder != null)
        {
            if (imageHolder.image != null)
            {
                // Clears the bitmap before dropping the view reference, so the view no longer
                // holds the image.
                imageHolder.image.setImageBitmap(null);
                imageHolder.image = null;
            }
            if (imageHolder.loadingView != null)
            {
                imageHolder.loadingView.removeAllViews();
            }
            imageHolder.loadingView = null;
            imageHolder = null;
        }
        /* release handlers */
        if (handler != null)
        {
            // Only msgFinish and msgRetry are removed before the field is nulled.
            handler.removeMessages(msgFinish);
            handler.removeMessages(msgRetry);
            handler = null;
        }
        // Resets the static executors used by both loaders.
        CacheLoader.resetMainExecutor();
        ImageLoader.resetExecutor();
    }
    
    /** load game data resources */
    private static void initGameInfos()
    {
        // The table counts as filled when its size equals the package list length. Repeated
        // creates and isRecommended calls therefore skip the rebuild, but a duplicate package name
        // would keep the size short and force a rebuild on every call.
        if (gameInfos.size() == gamePackages.length)
        {
            return;
        }
        gameInfos.clear();
        gameInfos.clear();
        // Each case index must match its package's position in gamePackages. A package without a
        // case keeps all three ids at 0, and getText(0) then throws.
        for (int i = 0; i < gamePackages.length; i++)
        {
            int level = 0, imageCountResId = 0, textId = 0;
            switch (i)
            {
                case 0:// 淘寶
                    textId = R.string.content_tb;
                    imageCountResId = R.drawable.tb1;
                    level = R.drawable.tb2;
                    break;
                case 1:
                    textId = R.string.content_lzgd;
                    imageCountResId = R.drawable.lzgd1;
                    level = R.drawable.lzgd2;
                    break;
                case 2:
                    textId = R.string.content_ss;
                    imageCountResId = R.drawable.mz1;
                    level = R.drawable.ss2;
                    break;
                case 3:
                    textId = R.string.content_mzxyuan;
                    imageCountResId = R.drawable.mz1;
                    level = R.drawable.mzxyuan2;
                    break;
                case 4:
                    textId = R.string.content_mzsg;
                    imageCountResId = R.drawable.mz1;
                    level = R.drawable.mzsg2;
                    break;
                case 5:
                    textId = R.string.content_mzxy;
                    imageCountResId = R.drawable.mz1;
                    level = R.drawable.mzxy2;
                    break;
                case 6:
                    textId = R.string.content_zgtx;
                    imageCountResId = R.drawable.zgtx1;
                    level = R.drawable.zgtx2;
                    break;
                case 7:
                    textId = R.string.content_hjys;
                    imageCountResId = R.drawable.hjys1;
                    level = R.drawable.hjys2;
                    break;
                case 8:
                    textId = R.string.content_lsfs;
                    imageCountResId = R.drawable.lsfs1;
                    level = R.drawable.lsfs2;
                    break;
                case 9:
                    textId = R.string.content_sjws;
                    imageCountResId = R.drawable.sjws;
                    level = R.drawable.sjws1;
                    break;
                case 10:// 瀏覽器
                    textId = R.string.content_uc;
                    imageCountResId = R.drawable.uc1;
                    level = R.drawable.uc2;
                    break;
                case 11:
                    textId = R.string.content_jsdc;
                    imageCountResId = R.drawable.jsdc1;
                    level = R.drawable.jsdc2;
                    break;
                case 12:// 浏览器2
                    textId = R.string.content_bd;
                    imageCountResId = R.drawable.bdllq1;
                    level = R.drawable.bdllq2;
                    break;
                case 13:
                    textId = R.string.content_dwsg;
                    imageCountResId = R.drawable.dwsg1;
                    level = R.drawable.dwsg2;
                    break;
            }
            Record info = new Record();
            // Uses the application context because this method is static and can run from
            // isRecommended before any activity exists.
            info.title = Application.getContext().getText(textId).toString();
            info.count = imageCountResId;
            info.level = level;
            gameInfos.put(gamePackages[i], info);
        }
    }
    
    /**
     * check whether landscape image should be used
     * 
     * @return true if image should be displayed in landscape
     */
    private boolean isLandscapeImage()
    {
        if (gameInfo != null)
        {
            try
            {
                // Decodes the whole first drawable only to compare its sides. Any exception, for
                // example a null bitmap from a bad id, is swallowed and the result is portrait.
                Bitmap levelBitmap = BitmapFactory.decodeResource(getResources(), gameInfo.count);
                if (levelBitmap.getWidth() > levelBitmap.getHeight())
                {
                    levelBitmap.recycle();
                    return true;
                }
            }
            catch (Exception e)
            {
            }
        }
        return false;
    }
    
    static int percentOf(int completed, int total)
    {
        // Integer division runs before Math.round, so the value is truncated: 1 of 3 gives 100 / 3
        // = 33. A total of 0 or less gives 0.
        return total > 0 ? Math.round(completed * 100 / total) : 0;
    }
    
    private static int parsePercent(Bundle progress)
    {
        if (progress == null)
        {
            return 0;
        }
        // Reads the "completed" and "total" ints; a missing key reads as 0, which gives 0 percent.
        int completed = progress.getInt("completed");
        int total = progress.getInt("total");
        int percent = total > 0 ? Math.round(completed * 100 / total) : 0;
        // A negative result is mapped to 0 by looking for a leading minus sign. Example: completed
        // 30000000 of 50000000 makes completed * 100 overflow to -1294967296, divided by 50000000
        // gives -25, and the method returns 0.
        return String.valueOf(percent).indexOf("-") == 0 ? 0 : percent;
    }
    
    void updateProgress(int percent)
    {
        // Puts the dialog into progress mode by hiding the content and action button and showing
        // the bar and text. For example, 42 sets the bar to 42 and the text ends in "42%".
        titleView.setText("下载进度");
        contentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        progressText.setText(String.format("已下载：%s%%", percent));
    }
    
    void loadDownloadImage(String url)
    {
        // Tag 2 marks this load as the download-stage image for RecommendImageCallback.
        ImageLoader.loadDrawable(url, imageHolder, new RecommendImageCallback(this, 2));
    }
    
    /** remove the stored download record of the given package */
    void removeDownloadRecord(String packageName)
    {
        // Any database error is swallowed, so a failure leaves the record in place without notice.
        try
        {
            RecordDatabase recordDatabase = new RecordDatabase(this);
            RecordDatabase.removeIfPresent(packageName);
            recordDatabase.close();
        }
        catch (Exception e)
        {
        }
    }
    
    void showSlowNetworkToast()
    {
        Toast.makeText(this, R.string.alert_netslowly, Toast.LENGTH_SHORT).show();
    }
    
    void finishDownload()
    {
        // Shows a full bar and 100% before the activity closes.
        progressBar.setProgress(100);
        progressText.setText(String.format("已下载：%s%%", 100));
        finish();
    }
    
    void showFailureToast()
    {
        if (infoFailed)
        {
            Toast.makeText(this, "游戏信息获取失败！", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "游戏下载失败！", Toast.LENGTH_SHORT).show();
        }
    }
    
    public boolean isDownloaded(String packageName)
    {
        // Returns true only when a stored record exists with a non-blank path, a state equal to
        // stateDone, and a file still present at that path. The record keys come from
        // AppUtils.toShortName.
        RecordDatabase recordDatabase = new RecordDatabase(this);
        Bundle record = RecordDatabase.loadRecord(packageName);
        if (record != null)
        {
            String path = record.getString(AppUtils.toShortName("3b2BlbHlofWE="));
            int downloadState = record.getInt(AppUtils.toShortName("IAAcSBwYA"));
            if (path != null && path.trim().length() > 0 && downloadState == stateDone)
            {
                File apkFile = new File(path);
                recordDatabase.close();
                return apkFile.exists();
            }
        }
        recordDatabase.close();
        return false;
    }
    
    public static boolean isRecommended(String packageName)
    {
        // A null name returns false; otherwise the table is filled first, so this works before any
        // page has been created.
        if (packageName != null)
        {
            initGameInfos();
            return gameInfos.containsKey(packageName);
        }
        return false;
    }
    
    final void showDialogButtons()
    {
        // The dialog, the image and the action button share one clickListener, so all three taps
        // are handled in one place.
        dialogLayout.setVisibility(View.VISIBLE);
        dialogLayout.setOnClickListener(clickListener);
        imageHolder.image.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back opens a confirmation dialog whose OK goes to FinishDialogClickListener and whose
        // Cancel goes to a no-op listener. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            new AlertDialog.Builder(this).setIcon(R.drawable.icon).setMessage(R.string.exitgameinfo)
                .setPositiveButton(R.string.ok, new FinishDialogClickListener(this))
                .setNegativeButton(R.string.cancel, new NoopDialogClickListener(this)).create().show();
        return false;
    }
    
    /**
     * These field initializers run in the constructor, so the connection, handler and listener all
     * exist before onCreate uses them.
     */
    private ServiceConnection serviceConnection = new RecommendServiceConnection(this);
    
    /**
     * Not final, because onDestroy sets it to null.
     */
    Handler handler = new RecommendHandler(this);
    
    private OnClickListener clickListener = new RecommendClickListener(this);
    
}
