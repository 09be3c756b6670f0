/*
 * Routes the game bar's message codes to UI and data work, one switch case per code, run on the
 * thread whose Looper the handler was built on. Several cases re-post themselves on a fixed delay
 * (10 s status refreshes, about 1 s blinking), so one initial send starts a loop that lasts as
 * long as messages keep being queued. The cases share GameBar state: the pending message list and
 * nextAction, the MIN/OPEN state, the recordTask dialog, and the screenBehavior record that the
 * screenshot, recording and root-prompt cases fill and save. Cases that leave through break do
 * nothing further.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.CurrentUser;
import com.ralvera.model.GameMessage;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

final class GameBarHandler extends Handler
{
    final GameBar bar;

    GameBarHandler(GameBar bar) {
        super();
        this.bar = bar;
    }

    public final void handleMessage(Message message) {
        Context context = this.bar.getContext();
        switch(message.what) {
            case GameBar.MSG_RESET_POLL_INTERVAL:
                NotificationPoller.resetPollInterval(this.bar.getContext());
                return;
            case GameBar.MSG_HIDE_GAME_INFO:
                // Expired entries are dropped first, so the head taken below is a current message;
                // an empty list falls to break and nothing is shown.
                GameBar.removeExpiredMessages(this.bar);
                if(this.bar.messages != null && this.bar.messages.size() > 0) {
                    if(this.bar.state == BarState.OPEN) {
                        // When the bar is open, the refresh runnable is queued right away, ahead
                        // of showing the next message.
                        this.post(this.bar.refreshRunnable);
                    }

                    // Pops the head: nextAction keeps it for the refresh and timeout runnables,
                    // and removing it stops it from being shown again.
                    this.bar.nextAction = (GameMessage)this.bar.messages.get(0);
                    this.bar.messages.remove(0);
                    // Only messages with a positive id and type get their stored status updated
                    // for the current user.
                    if(this.bar.nextAction.id > 0 && this.bar.nextAction.type > 0) {
                        MessageDatabase.updateStatus((int)CurrentUser.getCurrentUserId(), this.bar.nextAction.id);
                    }

                    // Seconds become milliseconds with a 10 s fallback: showSeconds 5 gives 5000,
                    // while 0 or a negative value gives 10000. hideMillis follows the same rule.
                    int showMillis = this.bar.nextAction.showSeconds * 1000;
                    if(showMillis < 1000) {
                        showMillis = 10000;
                    }

                    int hideMillis = this.bar.nextAction.hideSeconds * 1000;
                    if(hideMillis < 1000) {
                        hideMillis = 10000;
                    }

                    // Type 12 or mode 0 is drawn inside the bar and refreshed after showMillis;
                    // every other message hides the bar and appears as a timed toast instead.
                    if(this.bar.nextAction.type == 12 || this.bar.nextAction.mode == 0) {
                        GameBar.showMessage(this.bar, this.bar.nextAction);
                        this.postDelayed(this.bar.refreshRunnable, showMillis);
                    } else {
                        this.bar.views.root.setVisibility(View.GONE);
                        GameBar.showMessageToast(this.bar, this.bar.nextAction, showMillis);
                    }

                    // The timeout fires after both phases, e.g. 5000 + 10000 = 15000 ms after the
                    // message was taken.
                    this.postDelayed(this.bar.timeoutRunnable, showMillis + hideMillis);
                    return;
                }
                break;
            case 11:
                // The bar becomes visible again, but not while a screen capture is recording or an
                // unstopped record dialog exists.
                if(ScreenCapture.recording) {
                    return;
                }

                if(this.bar.recordTask != null && !this.bar.recordTask.isStopped) {
                    return;
                }

                this.bar.views.root.setVisibility(View.VISIBLE);
                return;
            case GameBar.MSG_REQ_PROMPT:
                GameBar.loadMessages(this.bar);
                return;
            case 40:
                if(DeviceUtil.hasOverlayPermission(this.bar.getContext())) {
                    // Puts the given message at the head and processes it at once through
                    // MSG_HIDE_GAME_INFO; without overlay permission the message is dropped.
                    this.bar.messages.add(0, (GameMessage)message.obj);
                    this.sendMessage(this.obtainMessage(GameBar.MSG_HIDE_GAME_INFO));
                }
                return;
            case 50:
                this.bar.views.root.setVisibility(View.VISIBLE);
                return;
            case 60:
                // Re-posting first keeps the 10 s cycle running even when the bar is not minimized
                // and the case breaks.
                this.sendEmptyMessageDelayed(60, 10000L);
                if(this.bar.state == BarState.MIN) {
                    // The traffic alarm shows only when the delta is at least 20480, sentPrompt is
                    // false and the game's category is not 1; setting hasPending stops the blink
                    // loop from toggling the indicator while the alarm shows.
                    if(this.bar.getTrafficDelta() >= 20480L && !this.bar.sentPrompt && this.bar.game.category != 1) {
                        GameBar.markPromptSent(this.bar);
                        this.bar.hasPending = true;
                        this.bar.setPromptText(R.string.traffic_alarm);
                        this.bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_red_bg);
                    } else {
                        this.bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_bg);
                    }
                    return;
                }
                break;
            case 70:
                this.sendEmptyMessageDelayed(70, 10000L);
                if(this.bar.state == BarState.MIN) {
                    long availableMemory = AppUtils.getAvailableMemory(context);
                    // The float division avoids integer truncation: 300 MB free of 2000 MB gives
                    // 0.15, which is below 0.2, so the memory alarm shows if sentNet is false;
                    // otherwise the free size is shown with the memory label.
                    if((float)availableMemory / AppUtils.getTotalMemory() < 0.2F && !this.bar.sentNet) {
                        GameBar.markNetSent(this.bar);
                        this.bar.setPromptText(R.string.mem_alarm);
                        this.bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_red_bg);
                    } else {
                        this.bar.views.sizeView.setText(Formatter.formatFileSize(context, availableMemory));
                        this.bar.views.labelView.setText(R.string.memory);
                        this.bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_bg);
                    }
                    return;
                }
                break;
            case GameBar.MSG_AUTOOPEN_NET:
                this.bar.runAutoNetOff();
                return;
            case GameBar.MSG_ALTER_NET:
                this.bar.runAutoSoundOff();
                return;
            case GameBar.MSG_AUTO_SOUNDOFF:
                this.sendEmptyMessageDelayed(GameBar.MSG_AUTO_SOUNDOFF, 10000L);
                if(this.bar.state == BarState.MIN) {
                    // Clearing hasPending lets MSG_NO_SOUND_WARN resume blinking.
                    this.bar.hasPending = false;
                    // currentTimeParts must return at least two parts: the first goes to the label
                    // and the second to the size field, each padded by a space.
                    String[] statusTexts = GameBar.currentTimeParts();
                    this.bar.views.labelView.setText(statusTexts[0] + " ");
                    this.bar.views.sizeView.setText(" " + statusTexts[1]);
                    this.bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_bg);
                    return;
                }
                break;
            case GameBar.MSG_NO_SOUND_WARN:
                // Blinks the indicator while the bar is minimized
                if(this.bar.state == BarState.MIN && !this.bar.hasPending) {
                    if(this.bar.views.extraView.getVisibility() == View.VISIBLE) {
                        this.bar.views.extraView.setVisibility(View.INVISIBLE);
                        // The indicator is hidden for 900 ms, then shown for 1000 ms; outside MIN
                        // or with hasPending set, the loop only re-checks every second.
                        this.sendEmptyMessageDelayed(GameBar.MSG_NO_SOUND_WARN, 900L);
                        return;
                    }
                    this.bar.views.extraView.setVisibility(View.VISIBLE);
                }

                this.sendEmptyMessageDelayed(GameBar.MSG_NO_SOUND_WARN, 1000L);
                return;
            case 300:
                // Event code 3 is recorded with the game's package and a timestamp in seconds; the
                // bar is hidden before the delayed capture step 310.
                this.bar.screenBehavior.eventCode = 3;
                this.bar.screenBehavior.packageName = this.bar.game.getPackageName();
                this.bar.screenBehavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000L;
                this.bar.views.root.setVisibility(View.GONE);
                long delay = 1000L;
                // A persisted counter gives the first capture a 3 s delay and later ones 1 s;
                // commit writes it synchronously before 310 is queued.
                SharedPreferences preferences = context.getSharedPreferences("MainService", Context.MODE_PRIVATE);
                long captureCount = preferences.getLong("screencaptimes", 0L);
                if(captureCount == 0L) {
                    delay = 3000L;
                }

                long newCount = captureCount + 1L;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("screencaptimes", newCount);
                editor.commit();
                this.sendEmptyMessageDelayed(310, delay);
                return;
            case 310:
                try {
                    // If the storage directory cannot be made, the IOException message is toasted
                    // and no screenshot is shared.
                    String directory = AppUtils.ensureStorageDir(Application.getContext());
                    this.bar.killBackgroundApps();
                    GameBar.shareScreenshot(this.bar, directory);
                    return;
                } catch (IOException exception) {
                    Toast.makeText(Application.getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            case 400:
                // Event code 4; only one recording dialog may exist at a time, so an unstopped
                // recordTask makes this a no-op.
                this.bar.screenBehavior.eventCode = 4;
                this.bar.screenBehavior.packageName = this.bar.game.getPackageName();
                this.bar.screenBehavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000L;
                if(DisplayHelper.isScreenRecordSupported()) {
                    if(this.bar.recordTask != null && !this.bar.recordTask.isStopped) {
                        return;
                    }
                    this.bar.killBackgroundApps();
                    this.bar.recordTask = new VideoRecordingDialog(this.bar.getContext(), 0);
                    this.bar.recordTask.show();
                    return;
                } else {
                    Toast.makeText(Application.getContext(), R.string.your_device_not_suppport_screenrec, Toast.LENGTH_LONG).show();
                    return;
                }
            case 420:
                this.bar.views.root.setVisibility(View.GONE);
                return;
            case 460:
                this.bar.views.root.setVisibility(View.VISIBLE);
                // When recording ends, the bar returns and the behavior record is saved with
                // duration set to the current time in seconds.
                this.bar.screenBehavior.duration = Calendar.getInstance().getTimeInMillis() / 1000L;
                GameDatabase.saveBehavior(this.bar.screenBehavior);
                try {
                    // obj carries the file name to resolve; clearing recordTask lets case 400 open
                    // a new recording and case 11 restore the bar.
                    String path = AppUtils.getStoragePath(Application.getContext(), (String)message.obj);
                    this.bar.recordTask = null;
                    // A .tmp file is renamed to .mp4 by replacing its last three characters, so
                    // /x/clip.tmp becomes /x/clip.mp4, and that path is shared together with arg1.
                    if(path.endsWith(".tmp")) {
                        File tmpFile = new File(path);
                        String videoPath = path.substring(0, path.length() - 3) + "mp4";
                        File videoFile = new File(videoPath);
                        tmpFile.renameTo(videoFile);
                        path = videoPath;
                    }
                    this.bar.getContext();
                    VideoRecordingDialog.shareVideo(path, this.bar.game, message.arg1);
                    return;
                } catch (DirectoryMissingException exception) {
                    exception.printStackTrace();
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            case 500:
                // The backup dialog is shown and also added to ShareManager's queue.
                BackupRestoreDialog backupDialog = new BackupRestoreDialog(this.bar.getContext(), this.bar.game.getPackageName());
                backupDialog.show();
                ShareManager.getInstance().queue.add(backupDialog);
                return;
            case 100000:
                String featureName;
                // arg1 holds the code of the requested feature (300, 400 or 500, as in the cases
                // above); any other code gives an empty name, leaving only the need_root text as
                // the title.
                switch(message.arg1) {
                    case 300:
                        featureName = this.bar.getContext().getResources().getString(R.string.short_screenshot);
                        break;
                    case 400:
                        featureName = this.bar.getContext().getResources().getString(R.string.short_screenrecord);
                        break;
                    case 500:
                        featureName = this.bar.getContext().getResources().getString(R.string.backup_restore);
                        break;
                    default:
                        featureName = "";
                }

                // The dialog's click listener opens the tutorial in WebActivity; the behavior
                // record is then saved with the current time as its duration.
                RabbitDialog rootDialog = new RabbitDialog(this.bar.getContext(), RabbitMood.RABBIT_CRY, featureName + this.bar.getContext().getResources().getString(R.string.need_root), Html.fromHtml("\u8fd9\u4e2a\u529f\u80fd\u9700\u8981ROOT\u6743\u9650\u624d\u80fd\u4f7f\u7528\u3002ROOT\u6559\u7a0b\uff1a\n<a href=\"http://bbs.gfan.com/thread-3054820-1-1.html\">http://bbs.gfan.com/thread-3054820-1-1.html</a>"), new OpenTutorialListener(this));
                rootDialog.show();
                this.bar.screenBehavior.duration = Calendar.getInstance().getTimeInMillis() / 1000L;
                GameDatabase.saveBehavior(this.bar.screenBehavior);
        }

    }
}
