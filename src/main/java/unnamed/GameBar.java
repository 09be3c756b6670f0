/*
 * Floating in-game toolbar window that sits over a running game: it can be dragged, snaps to the
 * top or bottom edge, and opens a game dialog, messages or a share flow when tapped. On creation
 * it runs a chain of steps through its handler: network handling, then muting sound, then the
 * first-run prompt and a 10-second auto-hide. Queued user messages are loaded, deduplicated,
 * sorted and pruned here, and the handler decides when to show them. Usage events are stored as
 * Behavior records whose timestamp is a start time and whose duration field is given the end time,
 * both in epoch seconds. ShareManager's queue collects the extra windows the bar opens, and
 * dismiss() cancels the bar's pending callbacks and records the end of its display period.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.Behavior;
import com.ralvera.model.CurrentUser;
import com.ralvera.model.Game;
import com.ralvera.model.GameMessage;
import com.ralvera.model.RunningAppFilter;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;
import com.ralvera.net.ShareRequest;
import com.ralvera.view.ClickableToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class GameBar extends ClickableToast {

    public final Game game;

    /**
     * Baseline for getTrafficDelta: the combined received and sent TCP byte count taken on the
     * first call; firstTraffic stays true until that baseline is stored.
     */
    private long lastTraffic = 0;
    private boolean firstTraffic = true;
    /**
     * Flags set by markPromptSent and markNetSent; they are only set here, never cleared.
     */
    boolean sentPrompt = false;
    boolean sentNet = false;
    /**
     * Message whose type decides what a tap does when the bar is not minimized;
     * GameBarClickListener ignores taps in that state while this is null.
     */
    GameMessage nextAction = null;

    /**
     * Field initializers such as windowManager, handler and the runnables run after super(context)
     * and before this body, so they are already usable in the steps below.
     */
    public GameBar(Context context, final Game game) {
        super(context);
        setLayout(R.layout.gamebar);
        // Screen size is captured once; onTouchEvent uses screenHeight to snap the bar to the top
        // or bottom edge, so a later rotation does not update it.
        final Display display = this.windowManager.getDefaultDisplay();
        this.screenHeight = display.getHeight();
        this.screenWidth = display.getWidth();

        this.game = game;

        views = new BarViewHolder(this);
        views.root = (RelativeLayout) findViewById(R.id.gamebar_wrapper);
        views.nameView = (TextView) findViewById(R.id.msg_prompt);
        views.labelView = (TextView) findViewById(R.id.flow_title);
        views.sizeView = (TextView) findViewById(R.id.flow_value);
        views.extraView = (TextView) findViewById(R.id.TextView_floadMiddle);
        views.contentLayout = (LinearLayout) findViewById(R.id.gamebar);
        views.iconView = (ImageView) findViewById(R.id.gamebar_prompt_arrows);
        views.arrowView = (ImageView) findViewById(R.id.gamebar_prompt);

        // The current network and Bluetooth modes are read before saveState stores the settings; a
        // mode equal to 2 is then reset.
        final Context ctx = context;
        final int networkMode = SystemSettings.getNetworkMode(ctx);
        final int bluetoothMode = SystemSettings.getBluetoothMode(ctx);
        SystemSettings.saveState(ctx);
        if (networkMode == 2) {
            SystemSettings.resetNetworkMode(ctx);
        }
        if (bluetoothMode == 2) {
            SystemSettings.resetBluetoothMode(ctx);
        }
        // With a network policy of 3 the network is switched off, or switched to the default
        // network if it is not enabled; MSG_AUTOOPEN_NET is sent 5 seconds later. Any other policy
        // goes straight to the open-network prompt, which leads on to the sound step.
        if (SystemSettings.getNetworkPolicy(getContext(), game.getPackageName()) == 3) {
            if (SystemSettings.isNetworkEnabled(getContext())) {
                SystemSettings.disableNetwork(getContext());
            } else {
                SystemSettings.switchNetwork(context, SystemSettings.DEFAULT_NETWORK, "mobile");
            }
            setPromptText(R.string.auto_closenet_msg);
            this.handler.sendEmptyMessageDelayed(MSG_AUTOOPEN_NET, 5000L);
        } else {
            showOpenNetPrompt();
        }
        // The first-run prompt shows only while the "toolbar_prompted" preference is unset;
        // PromptClickListener and closePrompt set it, so it appears once per user preference
        // store.
        if (CurrentUser.getPref("toolbar_prompted") == null) {
            state = BarState.PROMPT;
            // In PROMPT state the whole root is dimmed with a translucent black, and
            // updateLayoutSize makes the window fill the screen so the arrow and icon can take the
            // tap.
            views.root.setBackgroundColor(0xBB000000);
            views.contentLayout.setBackgroundResource(R.drawable.gamebar_prompt_bg);
            views.iconView.setVisibility(View.VISIBLE);
            views.arrowView.setVisibility(View.VISIBLE);
            final PromptClickListener listener = new PromptClickListener(this);
            views.arrowView.setOnClickListener(listener);
            views.iconView.setOnClickListener(listener);
        } else {
            // Outside the prompt the arrow and icon images are dropped at once, and clearViews
            // nulls their references.
            clearViews();
        }
        // AutoHideRunnable sends MSG_HIDE_GAME_INFO. cancelAutoHide and
        // dismiss remove both the runnable and that message.
        timeoutRunnable = new AutoHideRunnable(this);
        // Posted on the view and not on the handler, so both removeCallbacks and removeMessages
        // are needed to stop it.
        postDelayed(timeoutRunnable, 10000L);
        // Both messages are sent after the auto-hide is posted, but they are not delayed, so the
        // handler receives them first.
        this.handler.sendMessage(this.handler.obtainMessage(MSG_RESET_POLL_INTERVAL));
        this.handler.sendMessage(this.handler.obtainMessage(MSG_REQ_PROMPT));
    }

    /**
     * Highest GameMessage id seen by loadMessages; it only ever increases.
     */
    long lastMessageId = 0L;
    /**
     * Current queue of messages to show; dismiss() clears it and sets it to null, and
     * removeExpiredMessages returns early on null.
     */
    List messages = new ArrayList();
    static final int MSG_AUTOOPEN_NET = 71;
    static final int MSG_ALTER_NET = 80;
    static final int MSG_AUTO_SOUNDOFF = 90;
    static final int MSG_NO_SOUND_WARN = 91;
    /**
     * Tracks one display period of the bar: addToWindow fills in the event code, package and start
     * time, and dismiss() adds the end time and saves it.
     */
    Behavior promptBehavior = new Behavior();
    /**
     * Its timestamp is copied into the screenshot event, and shareScreenshot saves it with the end
     * time whether or not the capture worked.
     */
    Behavior screenBehavior = new Behavior();
    private int screenHeight;
    int screenWidth;
    /**
     * MIN is the minimized bar that opens the game dialog on tap, OPEN shows a message, and PROMPT
     * is the first-run overlay that ignores drag and tap handling in onTouchEvent.
     */
    BarState state = BarState.MIN;
    boolean hasPending = false;
    /**
     * Position of the finger inside the bar at touch-down; moveTo subtracts it so the grabbed
     * point stays under the finger.
     */
    private float dragOffsetY;
    private float dragOffsetX;
    /**
     * Raw screen position at touch-down, compared against later positions to tell a drag from a
     * tap.
     */
    private float touchDownRawX;
    private float touchDownRawY;
    /**
     * Obtained from the application context, so it is not tied to the Context passed to the
     * constructor.
     */
    WindowManager windowManager = (WindowManager)this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    BarViewHolder views;

    /**
     * Recording window restored by addToWindow while a recording is running; dismiss() sends it
     * message 100.
     */
    VideoRecordingDialog recordTask;

    /**
     * Called directly by onTouchEvent with a null view when a touch ends within 10 pixels of where
     * it started.
     */
    private View.OnClickListener clickListener = new GameBarClickListener(this);
    public Handler handler = new GameBarHandler(this);
    Runnable timeoutRunnable;
    Runnable hideRunnable = new WidthExpandRunnable(this);
    Runnable refreshRunnable = new WidthCollapseRunnable(this);
    WindowManager.LayoutParams layoutParams;

    static int multiply(int x, int y) {
        return x * y;
    }

    /**
     * Reads up to 128 bytes and parses all but the last byte as an int, so a file containing
     * "1234\n" gives 1234. A missing file, an empty read or any read or parse failure gives 0.
     */
    private static int readCounter(final File path) {
        int i = 0;
        if (path.exists()) {
            try {
                final FileInputStream input = new FileInputStream(path);
                final byte[] b = new byte[128];
                final int size = input.read(b, 0, 128);
                if (size > 0) {
                    i = Integer.parseInt(new String(b,0,size - 1));
                }
                input.close();
            } catch (Exception e) {
                return i;
            }
            return i;
        }
        return i;
    }

    /**
     * socialType 1 to 4 selects the "sina", "qq", "kaixin" or "renren" key. Any other type, a
     * missing key, a null object or a failure in AppUtils.decode returns null.
     */
    public static String getSocialId(final JSONObject object, final int socialType) {
        String id;
        id = null;
        try {
            if (object != null) {
                String community = null;
                switch (socialType) {
                    case 1:
                        community = object.optString("sina", null);
                        break;
                    case 2:
                        community = object.optString("qq", null);
                        break;
                    case 3:
                        community = object.optString("kaixin", null);
                        break;
                    case 4:
                        community = object.optString("renren", null);
                        break;
                }

                if (community != null) {
                    id = AppUtils.decode(community);
                }
            }
        } catch (Exception e) {}
        return id;
    }

    private void moveTo(float rawX, float rawY) {
        // Places the window so the point grabbed at touch-down follows the finger: a touch 20
        // pixels into the bar at raw x 300 puts the window at x 280.
        layoutParams.x = (int) (rawX - dragOffsetX);
        layoutParams.y = (int) (rawY - dragOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public static void sendBehavior(int eventCode, String packageName) {
        Behavior behavior = new Behavior();
        behavior.eventCode = eventCode;
        behavior.packageName = packageName;
        // Timestamps are stored in whole epoch seconds.
        behavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000L;
        behavior.duration = 0L;
        GameDatabase.saveBehavior(behavior);
    }

    public static void startReport(Context context, String dir, String name, Game game, String description, JSONObject comments) {
        // Event 13 is logged only when ShareManager reports the previous share finished, and the
        // flag is then cleared. Repeat calls before it is set again start a thread without
        // logging, and every call starts a new ShareThread.
        if (ShareManager.getInstance().isFinished) {
            Behavior behavior = new Behavior();
            behavior.eventCode = 13;
            behavior.packageName = game.getPackageName();
            behavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000L;
            behavior.duration = 0;
            GameDatabase.saveBehavior(behavior);
            ShareManager.getInstance().isFinished = false;
        }
        new ShareThread(dir, context, comments, game, description, name).start();
    }

    static void showMessageToast(GameBar bar, GameMessage message, int index) {
        MessageToast toast = new MessageToast(bar.getContext(), message, bar.game);
        toast.show(index);
        // Queued in ShareManager beside the other windows the bar opens.
        ShareManager.getInstance().queue.add(toast);
    }

    static void shareScreenshot(GameBar bar, String dir) {
        DisplayHelper screenshot = new DisplayHelper(dir, DeviceUtil.getScreenParam());
        try {
            String absolutePath;
            // One path has the system capture service take the picture and then picks a file from
            // its output folder. The other captures directly through DisplayHelper into its own
            // directory and file name.
            if (ShareManager.getInstance().useSamsungCapture) {
                // let the system screen capture service take the picture
                bar.sendCaptureCommands("long_keydown");
                bar.sendCaptureCommands("homekey");
                bar.sendCaptureCommands("long_keyup");
                try {
                    // Fixed 4-second wait so the capture service has time to write the file; it
                    // blocks the calling thread the whole time.
                    Thread.sleep(4000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String captureDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenCapture/";
                // An empty or missing folder throws ScreenshotException, which skips the upload
                // and still records screenBehavior below.
                File[] files = new File(captureDir).listFiles();
                if (files == null || files.length == 0) {
                    throw new ScreenshotException("no capture in " + captureDir);
                }
                if (files.length > 0) {
                    Arrays.sort(files, new FileComparator());
                }
                // Takes whichever file FileComparator places first after sorting.
                absolutePath = files[0].getAbsolutePath();
                screenshot.fileName = files[0].getName();
            } else {
                screenshot.capture();
                absolutePath = screenshot.directory + screenshot.fileName;
            }
            Behavior behavior = new Behavior();
            behavior.eventCode = 8;
            behavior.packageName = bar.game.getPackageName();
            // The event's start comes from screenBehavior and its duration field holds the current
            // epoch second, the end time.
            behavior.timestamp = bar.screenBehavior.timestamp;
            behavior.duration = Calendar.getInstance().getTimeInMillis() / 1000L;
            GameDatabase.saveBehavior(behavior);
            Context context = bar.getContext();
            Game game = bar.game;
            RequestParams params = new RequestParams();
            params.put("sns-type", "upload");
            params.put("sns-package_name", game.getPackageName());
            if (game.getLabel() != null) {
                params.put("sns-title", game.getLabel());
            }
            params.put("sns-path", absolutePath);
            // Rotation is read from the application context's display at upload time, after the
            // capture.
            params.put("sns-rotate",
                    "" + DisplayHelper.convertRotation(((WindowManager) Application.getContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation()));
            ShareUploadCallback callback = new ShareUploadCallback(context, absolutePath, game);
            ShareRequest task = new ShareRequest(ApiEndpoint.SHAREIMG, params, callback);
            ShareManager.getInstance().showDialog(task, game, null, false);
        } catch (ScreenshotException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the screenshot period is saved whether the capture succeeded or
        // threw ScreenshotException.
        bar.screenBehavior.duration = Calendar.getInstance().getTimeInMillis() / 1000L;
        GameDatabase.saveBehavior(bar.screenBehavior);
    }

    private void sendCaptureCommands(final String commands) {
        // Sends one service intent per comma-separated token; shareScreenshot passes a single
        // token per call, so each call sends one intent.
        final String[] types = commands.split(",");
        int i = 0;
        while (i < types.length) {
            final Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setClassName("com.sec.android.app.screencapture", "com.sec.android.app.screencapture.ScreenCaptureService");
            intent.putExtra("type", types[i]);
            this.getContext().startService(intent);
            ++i;
        }
    }

    static long computeInterval(int step) {
        // Falls by 2 per step with a floor of 1: step 3 gives 10, and step 8 gives 0, which is
        // raised to 1.
        long interval = 16 - step * 2;
        return interval >= 1L ? interval : 1L;
    }

    static void showGameDialog(GameBar bar) {
        // The bar hides itself while the game dialog is shown, and the dialog gets the bar's
        // handler.
        bar.views.root.setVisibility(View.GONE);
        GameDialog gameInfo = new GameDialog(bar.getContext(), bar.game, bar.handler);
        gameInfo.addToWindow();
        ShareManager.getInstance().queue.add(gameInfo);
    }

    static void showMessage(GameBar bar, GameMessage message) {
        bar.state = BarState.OPEN;
        bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_bg);
        bar.views.labelView.setVisibility(View.GONE);
        bar.views.sizeView.setVisibility(View.GONE);
        bar.views.extraView.setVisibility(View.GONE);
        bar.views.nameView.setVisibility(View.VISIBLE);
        bar.views.nameView.setSelected(true);
        // Type 0 shows the sms label, the sender's nickname and a full-width colon before the
        // content; other types show the content, or the title when the content is null or empty.
        if (message.type == 0) {
            bar.views.nameView.setText(bar.getContext().getString(R.string.sms) + " " + message.user.getNickName() + "\uff1a" + message.content);
        } else if (message.content != null && !"".equals(message.content)) {
            bar.views.nameView.setText(message.content);
        } else {
            bar.views.nameView.setText(message.title);
        }
        // The window width is pinned to the current content width before hideRunnable is posted.
        // The layout update is applied here only on SDK 13 and lower, and a failure to parse the
        // SDK string is ignored.
        bar.layoutParams.width = bar.views.contentLayout.getWidth();
        try {
            if (Integer.parseInt(Build.VERSION.SDK) <= 13) {
                bar.windowManager.updateViewLayout(bar, bar.layoutParams);
            }
        } catch (Exception e) {}
        bar.post(bar.hideRunnable);
    }

    /**
     * Ends the first-run prompt just as PromptClickListener does, but leaves the bar visible and
     * opens no dialog. The preference write keeps the prompt from returning, and updateLayoutSize
     * must run before updateViewLayout to shrink the window from full screen.
     */
    static void closePrompt(GameBar bar) {
        bar.state = BarState.MIN;
        CurrentUser.saveToPrefs("toolbar_prompted", "toolbar_prompted");
        bar.views.root.setBackgroundColor(0);
        bar.views.contentLayout.setBackgroundResource(R.drawable.gamebar_bg);
        bar.clearViews();
        bar.updateLayoutSize();
        bar.windowManager.updateViewLayout(bar, bar.layoutParams);
    }

    static String[] currentTimeParts() {
        Date date = new Date();
        // Returns hour and minute in 24-hour form, for example {"09", "05"} at 9:05.
        return new SimpleDateFormat("HH:mm").format(date).split(":");
    }

    static void showUploadFailToast() {
        Toast.makeText(Application.getContext(), R.string.screenshot_upload_fail, Toast.LENGTH_LONG).show();
    }

    static void cancelAutoHide(GameBar bar) {
        bar.removeCallbacks(bar.timeoutRunnable);
        // The runnable may already have run and queued MSG_HIDE_GAME_INFO, so the message is
        // removed as well.
        bar.handler.removeMessages(MSG_HIDE_GAME_INFO);
    }

    static void loadMessages(GameBar bar) {
        // Messages are fetched and then removed from the store, so each call consumes what is
        // stored for the current user.
        List list = MessageStore.getMessages((int) CurrentUser.getCurrentUserId());
        MessageStore.removeMessages((int) CurrentUser.getCurrentUserId());
        if (bar.messages != null) {
            bar.messages.clear();
        }
        if (list.size() > 0) {
            // keeps only the first message of type 1 per contact
            SparseIntArray seenContacts = new SparseIntArray();
            for (int i = 0; i < list.size(); i++) {
                GameMessage message = (GameMessage) list.get(i);
                // The highest id is tracked over all fetched messages, including type-1 duplicates
                // that are skipped.
                if (message.id > bar.lastMessageId) {
                    bar.lastMessageId = message.id;
                }
                if (message.type == 1) {
                    if (seenContacts.get((int) message.user.getUserId()) != 0) {
                        continue;
                    }
                    seenContacts.put((int) message.user.getUserId(), message.type);
                }
                bar.messages.add(list.get(i));
            }
            RecordComparator comparator = new RecordComparator(bar);
            // Sorted after deduplication, so which type-1 message survives depends on the store's
            // order, not on the comparator.
            Collections.sort(bar.messages, comparator);
        }
    }

    /**
     * Both markers set their flag and always return true.
     */
    static boolean markPromptSent(GameBar bar) {
        bar.sentPrompt = true;
        return true;
    }

    static boolean markNetSent(GameBar bar) {
        bar.sentNet = true;
        return true;
    }

    @Override
    public final WindowManager.LayoutParams createLayoutParams() {
        this.layoutParams = super.createLayoutParams();
        // Left and top gravity makes x and y absolute offsets from the screen's top-left corner.
        // FLAG_NOT_FOCUSABLE keeps key input with the game underneath.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.layoutParams.verticalMargin = 0f;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Width and height depend on state, so a bar created in PROMPT state starts full screen.
        this.updateLayoutSize();
        // The starting position is taken from the game's versionCode and typeCode fields.
        this.layoutParams.x = this.game.versionCode;
        this.layoutParams.y = this.game.typeCode;
        return this.layoutParams;
    }

    @Override
    public final void dismiss() {
        // After this the bar is not meant to be reused: the messages list and runnables are
        // nulled, so later posts of them find nothing.
        super.dismiss();
        if (messages != null) {
            messages.clear();
            messages = null;
        }
        this.removeCallbacks(timeoutRunnable);
        this.handler.removeMessages(MSG_HIDE_GAME_INFO);
        // Closes the display period opened in addToWindow by storing the current epoch second as
        // its duration field.
        this.promptBehavior.duration = Calendar.getInstance().getTimeInMillis() / 1000L;
        GameDatabase.saveBehavior(promptBehavior);
        if (recordTask != null) {
            VideoRecordingDialog task = this.recordTask;
            task.handler.sendMessage(task.handler.obtainMessage(100));
        }
        if (timeoutRunnable != null) {
            this.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        if (refreshRunnable != null) {
            this.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        if (hideRunnable != null) {
            this.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    static final int MSG_RESET_POLL_INTERVAL = 5;
    static final int MSG_HIDE_GAME_INFO = 10;
    static final int MSG_REQ_PROMPT = 30;

    /**
     * The first successful call stores the baseline and returns 0. Later calls return the total
     * since that baseline, not since the previous call: readings of 1000, 1500 and 1800 give 0,
     * 500 and 800. Failures return 0 and leave the baseline unset.
     */
    public final long getTrafficDelta() {
        try {
            PackageManager localPM = getContext().getPackageManager();
            PackageInfo info = localPM.getPackageInfo(game.getPackageName(), 0);
            int uid = info.applicationInfo.uid;

            // Per-uid kernel TCP counters; readCounter returns 0 when a file is missing, so
            // devices without them report a flat zero.
            File receivedFile = new File("/proc/uid_stat/" + uid + "/tcp_rcv");
            File sentFile = new File("/proc/uid_stat/" + uid + "/tcp_snd");
            long currentIn = readCounter(receivedFile);
            long currentOut = readCounter(sentFile);
            long flow = currentIn + currentOut;
            if (!firstTraffic) {
                long diff = flow - lastTraffic;
                return diff;
            }
            lastTraffic = flow;
            firstTraffic = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    @Override
    public final void addToWindow() {
        // The display period's start is recorded before the window is added; dismiss() completes
        // it.
        promptBehavior.eventCode = 1;
        promptBehavior.packageName = game.getPackageName();
        promptBehavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000L;

        super.addToWindow();
        if (VideoRecordingDialog.isRecording()) {
            try {
                // The file holds an int runtime followed by the output file name. A file with
                // nothing after the int makes read return -1, so the array allocation throws and
                // ends in the catch.
                DataInputStream in = new DataInputStream(new FileInputStream(Application.getContext().getFilesDir() + "/" + "r"));
                int runtime = in.readInt();
                byte[] filenameBuf = new byte[128];
                int size = in.read(filenameBuf);
                byte[] compressed = new byte[size];
                System.arraycopy(filenameBuf, 0, compressed, 0, size);
                in.close();
                ScreenCapture.outputPath = new String(compressed);
                Log.e("GameBar", ScreenCapture.binaryName + " is running, runtime:" + runtime + " filename:" + ScreenCapture.outputPath);
                // A new recording window is created only when there is none or the last one was
                // closed, so re-adding the bar does not stack them.
                if (this.recordTask == null || this.recordTask.closed) {
                    this.recordTask = new VideoRecordingDialog(getContext(), runtime);
                    this.recordTask.addToWindow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise a share left pending in ShareManager is shown again; this requires a game
            // and at least one of requestHandler or mediaData.
            ShareManager m = ShareManager.getInstance();
            boolean valid = m.game != null;
            if (valid) {
                if (m.requestHandler == null && m.mediaData == null) {
                    valid = false;
                }
            }
            if (valid) {
                ShareManager m2 = ShareManager.getInstance();
                m2.showDialog(m2.requestHandler, m2.game, m2.mediaData, false);
            }
        }

    }

    public final void showNetRecoveryDialog() {
        String ok = getContext().getString(R.string.btnstr_autorecorvery_net);
        String no = getContext().getString(R.string.btnstr_cancel);
        // The confirm action goes to SettingsClickListener; the cancel action's listener does
        // nothing.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), ok, "", no, getContext().getString(R.string.netrecorvery_alert),
                new SettingsClickListener(this), null, new EmptyClickListener(this), 1);
        dialog.addToWindow();
    }

    private long lastKillTime = 0L;

    public final void killBackgroundApps() {
        long start = System.currentTimeMillis();
        try {
            long now = Calendar.getInstance().getTimeInMillis() / 1000L;
            // The timestamp is stored before any process is examined, so a call that fails partway
            // still blocks new attempts for the next 60 seconds.
            if (now - this.lastKillTime > 60) { // at most once a minute
                this.lastKillTime = Calendar.getInstance().getTimeInMillis() / 1000L;
                ActivityManager manager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
                RunningAppFilter filter = new RunningAppFilter(getContext(), manager);
                String packageName_ralvera = getContext().getPackageName();

                // System, com.android.* processes, this app, the game itself and com.htc.*
                // processes are skipped. Only processes that RunningAppFilter maps to an installed
                // app are killed, by that app's package name.
                for (ActivityManager.RunningAppProcessInfo process : list) {
                    String processName = process.processName;
                    if (processName.equals("system"))
                        continue;

                    if (processName.startsWith("com.android."))
                        continue;
                    if (processName.equals(packageName_ralvera))
                        continue;
                    if (processName.equals(game.getPackageName()))
                        continue;

                    ApplicationInfo appInfo = filter.findInstalledApp(process.processName);
                    if (appInfo != null) {
                        String rawPackageName = appInfo.packageName;
                        if (processName.startsWith("com.htc.")) {
                            continue;
                        }
                        manager.killBackgroundProcesses(rawPackageName);
                    }
                }

                // release() is skipped if an exception is thrown in the loop.
                filter.release();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        long diff = System.currentTimeMillis() - start;
        Log.i("clearProgress time", "time = " + diff);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // While the first-run prompt is up, touches are consumed without moving or clicking; the
        // method returns true in every state.
        if (this.state != BarState.PROMPT) {
            final float rawX = event.getRawX();
            final float rawY = event.getRawY();
            switch (event.getAction()) {
                // Action 0 is ACTION_DOWN: it stores both the raw screen point and the point
                // inside the bar for the later drag and tap tests.
                case 0: {
                    this.touchDownRawX = rawX;
                    this.touchDownRawY = rawY;
                    this.dragOffsetX = event.getX();
                    this.dragOffsetY = event.getY();
                    break;
                }
                case 1: {
                    final float rawDeltaX = this.touchDownRawX - rawX;
                    final float rawDeltaY = this.touchDownRawY - rawY;
                    // A release 10 or more pixels from the down point in either axis counts as a
                    // drag and gets a final move; anything closer is treated as a tap.
                    if (rawDeltaX <= -10.0f || rawDeltaX >= 10.0f || rawDeltaY <= -10.0f || rawDeltaY >= 10.0f) {
                        this.moveTo(rawX, rawY);
                    } else {
                        clickListener.onClick(null);
                    }
                    float posX = layoutParams.x;
                    // Snaps vertically only: a bar whose top is above mid-screen goes to y 0,
                    // otherwise to y screenHeight, while x is kept. The result is stored per
                    // package through GameDatabase.updateStatus.
                    float posY = layoutParams.y < this.screenHeight / 2 ? 0f : this.screenHeight;
                    layoutParams.x = (int)posX;
                    layoutParams.y = (int)posY;
                    this.windowManager.updateViewLayout(this, layoutParams);
                    GameDatabase.updateStatus(this.game.getPackageName(), layoutParams.x, layoutParams.y);
                    // Reset so the next gesture starts from zero.
                    this.touchDownRawY = 0.0f;
                    this.touchDownRawX = 0.0f;
                    this.dragOffsetY = 0.0f;
                    this.dragOffsetX = 0.0f;
                    break;
                }
                case 2: {
                    final float rawDeltaX2 = this.touchDownRawX - rawX;
                    final float rawDeltaY2 = this.touchDownRawY - rawY;
                    // Moves stay inside an 8-pixel dead zone, a little smaller than the 10-pixel
                    // tap threshold used on release.
                    if (rawDeltaX2 > -8.0f && rawDeltaX2 < 8.0f && rawDeltaY2 > -8.0f && rawDeltaY2 < 8.0f) {
                        break;
                    }
                    this.moveTo(rawX, rawY);
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Shows a resource string in the label view with the size text blanked and the extra view
     * hidden. Selecting the view lets a marquee label scroll.
     */
    final void setPromptText(int stringId) {
        views.labelView.setText(stringId);
        views.extraView.setVisibility(View.GONE);
        views.sizeView.setText("");
        views.labelView.setSelected(true);
    }

    final void showOpenNetPrompt() {
        if (!SystemSettings.isNetworkEnabled(getContext())) {
            // Only a disabled network with game status 1 shows the open-network prompt, and
            // MSG_ALTER_NET then follows 5 seconds later. Every other case moves straight to the
            // sound step.
            if (this.game.status == 1) {
                String str = getContext().getString(R.string.opennet_alert);
                if (game != null && game.getLabel() != null) {
                    str = game.getLabel() + str;
                } else {
                    // Fallback prefix used when the game or its label is null.
                    str = "游戏" + str;
                }

                views.labelView.setText(str);
                views.extraView.setVisibility(View.GONE);
                views.sizeView.setText("");
                views.labelView.setSelected(true);

                handler.sendEmptyMessageDelayed(MSG_ALTER_NET, 5000L);
            } else {
                runAutoSoundOff();
            }
        } else {
            runAutoSoundOff();
        }
    }

    final void runAutoSoundOff() {
        // When sound is on, it is muted, event 24 is logged and both follow-up messages are
        // delayed 5 seconds so the prompt stays readable. Otherwise they are sent at once.
        if (SystemSettings.isSoundOn(getContext())) {
            SystemSettings.muteSound(getContext());
            sendBehavior(24, game.getPackageName());

            setPromptText(R.string.autosoundoff);

            handler.sendEmptyMessageDelayed(MSG_AUTO_SOUNDOFF, 5000L);
            handler.sendEmptyMessageDelayed(MSG_NO_SOUND_WARN, 5000L);
        } else {
            handler.sendEmptyMessage(MSG_AUTO_SOUNDOFF);
            handler.sendEmptyMessage(MSG_NO_SOUND_WARN);
        }
        // Message 60 is sent at once in both branches, ahead of the delayed pair.
        handler.sendEmptyMessage(60);
    }

    /**
     * Ends the network step of a game whose policy turns the network off: the user is offered the
     * network back, then the sound step follows as it does for other games.
     */
    final void runAutoNetOff() {
        showNetRecoveryDialog();
        runAutoSoundOff();
    }

    /**
     * Drops the queued messages that are no longer current: a message's time, when set, is when it
     * stops being shown, in epoch seconds.
     */
    static void removeExpiredMessages(GameBar bar) {
        if (bar.messages == null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        for (Iterator i = bar.messages.iterator(); i.hasNext();) {
            GameMessage message = (GameMessage) i.next();
            // A time of 0 or less never expires: with now at 1000, a time of 999 is removed and a
            // time of 0 is kept.
            if (message.time > 0 && message.time < now) {
                i.remove();
            }
        }
    }

    final void clearViews() {
        // Each view's image is cleared and its reference nulled, so repeat calls skip it and later
        // code must not expect these views.
        if (views.arrowView != null) {
            views.arrowView.setVisibility(View.GONE);
            views.arrowView.setImageBitmap(null);
            views.arrowView = null;
        }
        if (views.iconView != null) {
            views.iconView.setVisibility(View.GONE);
            views.iconView.setImageBitmap(null);
            views.iconView = null;
        }
    }

    final void updateLayoutSize() {
        // PROMPT fills the screen so the dimmed root covers everything; every other state wraps
        // the content.
        if (state == BarState.PROMPT) {
            layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
            layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
    }

}
