/*
 * Shows an update dialog and, once the user confirms, downloads an APK through the bound
 * MainService while an ongoing notification tracks progress. The URL, title, content and target
 * package come from intent extras. Title and content have defaults, and the package defaults to
 * this app's own. The handler and service connection are created in the constructor. startUpgrade
 * needs the notification set up in onCreate and mainService set by a completed connection; without
 * a service it only shows a toast and removes the notification.
 */
package com.ralvera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.MainService;
import com.ralvera.R;

public class UpgradeActivity extends Activity
{
    
    /* notification id */
    final int notificationId = 9999;
    /* progress handler */
    private Handler handler;
    /* main service connection */
    MainService mainService;
    private ServiceConnection serviceConnection;
    /* update info */
    private String apkUrl = "";
    /* package name to be upgraded */
    private String packageNameToUpgrade = "";
    /**
     * Evaluated at construction through the application context; a "title" extra replaces it in
     * onCreate.
     */
    private String dialogTitle = Application.getContext().getResources().getString(R.string.new_version_notice);
    /**
     * Default HTML message; a "content" extra replaces it.
     */
    private String dialogContent = "<ul><tl>更新内容："
        + "</tl><li>BUG修正</li><li>提升游戏兼容性</li></ul>";
    /* notification assets */
    NotificationManager notificationManager;
    Notification notification;
    
    public UpgradeActivity()
    {
        // Created here rather than in onCreate, so both exist before onCreate binds the service.
        handler = new UpgradeProgressHandler(this);
        serviceConnection = new UpgradeServiceConnection(this);
    }
    
    public static int percentOf(int completed, int total)
    {
        // Truncating integer percentage: 50 of 200 gives 5000 / 200 = 25, and a total of 0 or less
        // gives 0.
        return total > 0 ? Math.round(completed * 100 / total) : 0;
    }
    
    public final void startUpgrade()
    {
        // The notification is posted before the service is checked and is cancelled on both
        // failure paths.
        notificationManager.notify(notificationId, notification);
        if (mainService != null)
        {
            // A null return from startDownload counts as a failed start.
            if (mainService.startDownload(apkUrl, // 下载的url
                packageNameToUpgrade, // 下载更新的是哪个应用程序（包名）
                "yunyouxi",
                "",
                handler, // 下载事件处理函数
                true) == null)
            {
                Toast.makeText(UpgradeActivity.this, R.string.upgrade_fail, Toast.LENGTH_SHORT)
                    .show();
                notificationManager.cancel(notificationId);
            }
            // 显示主页
            Intent itemIntent = new Intent(Intent.ACTION_MAIN);
            itemIntent.addCategory(Intent.CATEGORY_HOME);
            itemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(itemIntent);
            updateDialog.dismiss();
        }
        else
        {
            Toast.makeText(UpgradeActivity.this, R.string.cannot_upgrade, Toast.LENGTH_LONG).show();
            notificationManager.cancel(notificationId);
        }
    }
      
    AlertDialog updateDialog;// 更新提示对话框
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Used only to size the dialog icon.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (mainService == null)
        {
            Intent bindIntent = new Intent(this, MainService.class);
            getApplicationContext().bindService(bindIntent, serviceConnection,
                android.content.Context.BIND_AUTO_CREATE);
        }
        /* get params */
        if (getIntent().getStringExtra("apkurl") != null)
        {
            apkUrl = getIntent().getStringExtra("apkurl");
        }
        if (getIntent().getStringExtra("title") != null)
        {
            dialogTitle = getIntent().getStringExtra("title");
        }
        if (getIntent().getStringExtra("content") != null)
        {
            dialogContent = getIntent().getStringExtra("content");
        }
        // Unlike the other extras, this one is read unconditionally and may be null, which the
        // default below covers.
        packageNameToUpgrade = getIntent().getStringExtra("packagename");
        /* default to self upgrade */
        if (packageNameToUpgrade == null)
        {
            packageNameToUpgrade = getPackageName();
        }
        /* file download progress notification */
        notification = new Notification(R.drawable.icon, Application.getContext().getString(
            R.string.upgrading), System.currentTimeMillis());
        notification.icon = R.drawable.icon;
        notification.contentView = new RemoteViews(getPackageName(), R.layout.update_notification);
        // Maximum 100, progress 0, determinate bar.
        notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
        Intent progressIntent = new Intent(this, RemoteViews.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, progressIntent, 0);
        notification.contentIntent = pendingIntent;
        // An ongoing notification cannot be cleared by the user; it stays until it is cancelled.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        /* dialog */
        updateDialog = new AlertDialog.Builder(UpgradeActivity.this).create();
        updateDialog.setOnKeyListener(new UpgradeKeyListener(this));
        updateDialog.setTitle(dialogTitle);
        Bitmap appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // Scales the icon to a square one seventh of the screen width; for example, 720 px wide
        // gives 102 px.
        appBitmap = Bitmap.createScaledBitmap(appBitmap, display.getWidth() / 7,
            display.getWidth() / 7, true);
        updateDialog.setIcon(new BitmapDrawable(appBitmap));
        // The content is rendered as HTML, so extras may carry markup.
        updateDialog.setMessage(Html.fromHtml(dialogContent));
        updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_okbtn),
            new UpgradeDialogClickListener(this));
        updateDialog.show();
    }
    
    @Override
    protected void onDestroy()
    {
        // The binding made in onCreate is released even if the service never connected.
        getApplicationContext().unbindService(serviceConnection);
        // The unbind runs before super.onDestroy, while the activity is still alive.
        super.onDestroy();
    }
    
}
