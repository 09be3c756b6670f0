/*
 * Keeps an ongoing foreground notification that shows icons of known games found in recent tasks,
 * followed by two recently played games. A NotificationRefreshThread calls refreshRecentTasks and
 * then showNotification every five seconds. refreshRecentTasks fills packageNames and
 * runningCount, which updateIcons and loadGameIcons then read. showNotification rebuilds the
 * RemoteViews on every pass and posts them through MainService.startForeground.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvera.MainService;
import com.ralvera.R;
import com.ralvera.activity.MainActivity;
import com.ralvera.image.ImageSource;
import com.ralvera.image.UrlImageSource;
import com.ralvera.model.Game;

import java.util.ArrayList;
import java.util.List;

public final class RunningGameNotifier {

    /**
     * Capping running games at 5 keeps the two played-game slots within the seven icon ids: at
     * most slot 5 and slot 6 are used.
     */
    private final int maxPackages = 5;
    private int[] iconIds = {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7, };
    private int folderId = 0;
    boolean running = true;

    /**
     * service is static and is set by each constructor, because the static loadAppIcon needs it.
     */
    private static MainService service = null;
    private RemoteViews remoteViews = null;

    public List recentTasks = null;
    public List packageNames = new ArrayList();
    Notification notification = null;
    Intent intent = null;

    /**
     * runningCount is static. It briefly holds the raw task count during refreshRecentTasks and
     * afterwards the size of packageNames.
     */
    public static int runningCount = 0;
    public static int updateCount = 0;

    private Thread refreshThread;

    public RunningGameNotifier(MainService service) {
        this.service = service;
    }

    /**
     * Returns null for a null or unknown package, or when the icon is not a BitmapDrawable, since
     * that cast throws and is caught.
     */
    private static Bitmap loadAppIcon(String packageName) {
        try {
            PackageManager manager = service.getPackageManager();
            if (packageName != null) {
                BitmapDrawable iconDrawable = (BitmapDrawable) manager.getApplicationIcon(packageName);
                return iconDrawable.getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean updateIcons() {
        int count = 0;
        // Icons fill the slots from 0 in order. A package whose icon cannot be loaded takes no
        // slot, so count can end below runningCount.
        for (int i = 0; i < runningCount; i++) {
            String packageName = (String) packageNames.get(i);
            Bitmap b = loadAppIcon(packageName);
            if (b != null) {
                remoteViews.setImageViewBitmap(iconIds[count], b);
                remoteViews.setViewVisibility(iconIds[count], View.VISIBLE);
                count++;
            }
        }

        // The two slots after the running apps show recently played games
        int i = count;
        // The default icon goes in first so the slot stays filled when no thumbnail loads.
        remoteViews.setImageViewResource(iconIds[i], R.drawable.notification_default_icon);
        remoteViews.setImageViewResource(iconIds[i + 1], R.drawable.notification_default_icon);

        Bitmap[] lastPlayed = loadGameIcons();

        if (lastPlayed[0] != null) {
            remoteViews.setImageViewBitmap(iconIds[i], lastPlayed[0]);
        }

        if (lastPlayed[1] != null) {
            remoteViews.setImageViewBitmap(iconIds[i + 1], lastPlayed[1]);
        }

        // For example, with 3 running icons, slots 3 and 4 get played games and slots 5 and 6 get
        // the default icon.
        for (int k = i + 2; k < 7; k++) {
            remoteViews.setImageViewResource(iconIds[k], R.drawable.notification_default_icon);
        }

        return true;
    }

    /**
     * Picks the first two games from loadGamesByIndex(folderId) that are neither this app nor in
     * packageNames. Unfilled entries stay null, and an exception returns whatever was loaded so
     * far.
     */
    private Bitmap[] loadGameIcons() {
        Bitmap[] icons = new Bitmap[2];
        try {
            List apps = GameDatabase.loadGamesByIndex(folderId);

            int count = 0;
            String selfPackageName = service.getPackageName();

            for (int position = 0; position < apps.size(); position++) {
                Game app = (Game) apps.get(position);
                String packageName = app.getPackageName();
                if (packageName.equals(selfPackageName)) {
                    continue;
                }

                boolean skip = false;
                String packageItem = null;
                for (int i = 0; i < packageNames.size(); i++) {
                    packageItem = (String) packageNames.get(i);
                    if (packageItem != null && packageItem.equals(packageName)) {
                        skip = true;
                        break;
                    }
                }

                if (!skip) {
                    ImageSource source = app.getThumbnailImage();
                    if (source != null) {
                        // Any other ImageSource type throws here, and the catch below ends the
                        // search.
                        UrlImageSource remoteImageSource = (UrlImageSource) source;
                        icons[count++] = remoteImageSource.loadBitmap(service);
                    }

                    // count rises only when a thumbnail source exists, so games without one do not
                    // use up a slot.
                    if (count == 2) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return icons;
    }

    /**
     * Wakes a refresh thread that is waiting because running was false. It must synchronize on the
     * thread object, because that is the monitor the thread waits on.
     */
    public final void notifyRefresh() {
        try {
            if (refreshThread != null) {
                synchronized (refreshThread) {
                    refreshThread.notify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting this to true does not wake a waiting thread; notifyRefresh must follow.
     */
    public final void setRunning(boolean isRunning) {
        running = isRunning;
        Log.i("LastRunGame", "set isRunning1 = " + running);
    }

    /**
     * Each call starts another thread and replaces refreshThread, so notifyRefresh reaches only
     * the latest one.
     */
    public final void startRefreshThread() {
        refreshThread = new NotificationRefreshThread(this);
        refreshThread.start();
    }

    public final void showNotification() {
        if (notification == null) {
            // The notification is built once and reused. Its flags make it ongoing, alert only
            // once, and resist clearing.
            notification = new Notification(R.drawable.notification_icon, "", System.currentTimeMillis());
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.when = Long.MIN_VALUE;
            intent = new Intent(service, MainActivity.class);
        }

        // A fresh RemoteViews on every pass keeps actions from earlier passes from piling up on
        // it.
        remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification);
        notification.contentView = remoteViews;

        SharedPreferences prefs = PrefsHelper.getPrefs();
        // The reused intent gets the current folder_id preference on every pass, overwriting the
        // earlier extra.
        intent.putExtra("fi", prefs.getInt("folder_id", 0));
        intent.putExtra("fromId", 3);
        intent.putExtra("fromTag", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces the previous PendingIntent with request code 2000, so the
        // new extras take effect.
        notification.contentIntent = PendingIntent.getActivity(service, 2000, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        updateIcons();

        try {
            boolean isMute = DeviceUtil.isMuted(service);
            boolean isMsgOn = DeviceUtil.isMessageOn(service);
            // A muted device shows the notification_on image, and an unmuted one shows
            // notification_off.
            if (isMute) {
                remoteViews.setImageViewResource(R.id.ImageView_muteStatue, R.drawable.notification_on);
            } else {
                remoteViews.setImageViewResource(R.id.ImageView_muteStatue, R.drawable.notification_off);
            }
            if (isMsgOn) {
                remoteViews.setImageViewResource(R.id.ImageView_messageStatue, R.drawable.notification_on);
            } else {
                remoteViews.setImageViewResource(R.id.ImageView_messageStatue, R.drawable.notification_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The same id 2000 on every pass updates one notification rather than adding new ones.
            service.startForeground(2000, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // updateIcons depends on remoteViews being set, so it only works when called from within
        // showNotification.
        remoteViews = null;
    }

    /**
     * Scans up to 64 recent tasks and resolves each base intent to a package. It skips this app
     * and tasks that do not resolve, and keeps packages that GameDatabase knows, stopping at
     * maxPackages. A package with several tasks is added more than once.
     */
    public final void refreshRecentTasks() {
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        recentTasks = activityManager.getRecentTasks(64, 0);

        runningCount = recentTasks.size();
        PackageManager packageManager = service.getPackageManager();
        int count = 0;
        List tmp = new ArrayList();

        for (int i = 0; i < runningCount; i++) {
            ActivityManager.RecentTaskInfo taskInfo = (ActivityManager.RecentTaskInfo) recentTasks.get(i);
            ResolveInfo resolveInfo = packageManager.resolveActivity(taskInfo.baseIntent, 0);
            if (resolveInfo != null) {
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (service.getPackageName().equals(packageName)) {
                    continue;
                }

                if (GameDatabase.hasEntry(packageName)) {
                    tmp.add(packageName);
                    count++;
                    if (count == maxPackages) {
                        break;
                    }
                }
            }
        }

        recentTasks.clear();
        recentTasks = null;

        packageNames.clear();
        packageNames = null;

        // The new list replaces the old one as a whole, and runningCount is reset to its size.
        packageNames = tmp;
        runningCount = packageNames.size();
    }
}
