/*
 * Runs as a bound service whose binder lets screens start downloads, register one state listener
 * and announce a game that is about to run. Receivers registered in onCreate and removed in
 * onDestroy take the package and text-message broadcasts. While a game bar is shown, the bar, its
 * package and a miss counter form shared state. onForegroundChanged sets that state up, the game
 * watcher polls it every five seconds on the main looper, and leaveGame tears it down. Downloads
 * report through a DownloadHandler, which relays each message to the caller and may open the
 * installer.
 */
package com.ralvera;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;

import com.ralvera.activity.MainActivity;
import com.ralvera.model.Behavior;
import com.ralvera.model.Game;
import com.ralvera.model.GameMessage;
import com.ralvera.model.InstalledApp;
import com.ralvera.model.User;
import com.ralvera.net.DownloadTask;
import com.ralvera.view.ClickableToast;

import java.io.File;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CheckinManager;
import unnamed.DeviceUtil;
import unnamed.GameBar;
import unnamed.GameDatabase;
import unnamed.RunningGameNotifier;
import unnamed.ShareManager;
import unnamed.SystemSettings;
import unnamed.TaskScheduler;

/**
 * The app's background service: it downloads games, keeps the running-games notification, shows
 * the game bar over a game the main screen starts until the game leaves the foreground, tells
 * the main screen when games are installed or removed, forwards text messages to the bar, and
 * runs the periodic tasks (behaviour upload, promotions, check-in push).
 */
public class MainService extends Service 
{
	/**
	 * Built with this service, so every bound client reaches the same instance.
	 */
	private final ServiceBinder binder = new ServiceBinder(this);
	/**
	 * Main-looper handler: the game watcher is posted and removed only through it, so the watcher
	 * runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single listener, replaced by each ServiceBinder.setListener call; null means no one is
	 * told of download changes.
	 */
	StateListener stateListener;
	private RunningGameNotifier notifier;
	private GameBar bar;
	private String gamePackage;
	/**
	 * Consecutive checks that found gamePackage out of the foreground; reset to 0 when a bar is
	 * shown.
	 */
	private int missedChecks;

	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			onPackageChanged(intent);
		}
	};

	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			onSms(intent);
		}
	};

	/**
	 * Every few seconds while a bar is shown: once its game was not in the foreground twice in a
	 * row, the game has left.
	 */
	private final Runnable gameWatcher = new Runnable() 
	{
		public void run() 
		{
			if (bar == null) 
			{
				return;
			}
			// Example: a miss at 5 s gives 1 and a second miss at 10 s gives 2, so the game is
			// left. A foreground check in between resets the count to 0.
			missedChecks = isForeground(gamePackage) ? 0 : missedChecks + 1;
			if (missedChecks >= 2) 
			{
				leaveGame();
			} 
			else 
			{
				handler.postDelayed(this, 5000L);
			}
		}
	};

	@Override
	public void onCreate() 
	{
		super.onCreate();
		IntentFilter packages = new IntentFilter();
		packages.addAction(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		packages.addDataScheme("package");
		registerReceiver(packageReceiver, packages);
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		notifier = new RunningGameNotifier(this);
		notifier.startRefreshThread();
		// Queued with TaskScheduler, which onForegroundChanged asks to run whatever is due.
		TaskScheduler.addTask(new Runnable() { public void run() { Behavior.uploadBehaviors(MainService.this); } });
		TaskScheduler.addTask(new Runnable() { public void run() { Game.loadSpecialSoftware(MainService.this); } });
		TaskScheduler.addTask(new Runnable() { public void run() { CheckinManager.getInstance().pushCheckins(); } });
		// The installed-package scan runs on its own thread, so service creation does not wait for
		// it.
		new Thread(new Runnable() { public void run() { InstalledApp.scanInstalledPackages(); } }).start();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return binder;
	}

	@Override
	public void onDestroy() 
	{
		// Closes any bar first, so its windows go and the phone's settings are restored before the
		// service ends.
		leaveGame();
		notifier.setRunning(false);
		// Both receivers were registered in onCreate, so each is unregistered here.
		unregisterReceiver(packageReceiver);
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	/**
	 * Downloads url to pkg.apk in the storage directory, reporting to handler as DownloadTask does;
	 * with install set, the installer opens when it is done and 10006 follows. Null when it could
	 * not start.
	 */
	public DownloadTask startDownload(String url, String pkg, String source, String extra, Handler handler, boolean install) 
	{
		if (url == null || url.length() == 0) 
		{
			return null;
		}
		try 
		{
			// Example: package com.a.b is saved as com.a.b.apk in the directory that
			// ensureStorageDir returns. A failure there is caught below and gives null.
			String path = AppUtils.ensureStorageDir(this) + pkg + ".apk";
			DownloadTask task = new DownloadTask(url, path, new DownloadHandler(this, handler, path, install));
			new Thread(task).start();
			return task;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Hands a download's messages on to the screen that started it and tells the state listener
	 * when it ends.
	 */
	private static final class DownloadHandler extends Handler 
	{
		private final MainService service;
		private final Handler target;
		private final String path;
		private final boolean install;

		DownloadHandler(MainService service, Handler target, String path, boolean install) 
		{
			super(Looper.getMainLooper());
			this.service = service;
			this.target = target;
			this.path = path;
			this.install = install;
		}

		@Override
		public void handleMessage(Message msg) 
		{
			if (target != null) 
			{
				// Sends a copy because the looper recycles msg once handleMessage returns, and a
				// message still being dispatched cannot be queued again.
				target.sendMessage(Message.obtain(msg));
			}
			// Progress stops here, so the state listener hears only non-progress messages such as
			// finish or failure.
			if (msg.what == DownloadTask.MSG_PROGRESS) 
			{
				return;
			}
			if (service.stateListener != null) 
			{
				service.stateListener.onStateChanged();
			}
			if (msg.what == DownloadTask.MSG_FINISHED && install) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
				// Needed to start an activity from a service context, which has no task of its
				// own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
				if (target != null) 
				{
					// Sent only after the installer was opened, never for a download started
					// without install.
					target.sendEmptyMessage(10006);
				}
			}
		}
	}

	/**
	 * A game of the lists is starting: its bar is shown over it.
	 */
	void onForegroundChanged(String pkg) 
	{
		// Any bar still shown is closed first, so only one bar and one watcher exist at a time.
		leaveGame();
		Game game = GameDatabase.getGame(pkg);
		gamePackage = pkg;
		bar = new GameBar(this, game);
		// Published through the ShareManager singleton so other code can reach the current bar and
		// game; leaveGame clears both.
		ShareManager.getInstance().session = bar;
		ShareManager.getInstance().currentGame = game;
		bar.addToWindow();
		missedChecks = 0;
		// The first check comes after five seconds; the watcher reposts itself until it counts two
		// misses.
		handler.postDelayed(gameWatcher, 5000L);
		TaskScheduler.runIfDue();
	}

	private boolean isForeground(String pkg) 
	{
		List processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) 
		{
			for (Object o : processes) 
			{
				ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) o;
				// Only a process named exactly like the package counts, and only at foreground
				// importance. A null process list gives false.
				if (pkg.equals(info.processName)
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The game has left: its bar and the windows over it close and the phone's settings come back.
	 */
	void leaveGame() 
	{
		// With no bar there is nothing to undo, so a second call, such as onDestroy after the
		// watcher has already left the game, does nothing.
		if (bar == null) 
		{
			return;
		}
		handler.removeCallbacks(gameWatcher);
		bar.dismiss();
		bar = null;
		ShareManager share = ShareManager.getInstance();
		// Every queued entry is a ClickableToast; each one is dismissed before the queue is
		// emptied.
		for (Object window : share.queue) 
		{
			((ClickableToast) window).dismiss();
		}
		share.queue.clear();
		share.session = null;
		share.currentGame = null;
		SystemSettings.restoreState(this);
	}

	/**
	 * Tells the main screen about an installed or removed package; a new one the lists don't know
	 * is asked about at the server.
	 */
	private void onPackageChanged(Intent intent) 
	{
		// For the data URI package:x this gives x.
		String pkg = intent.getData().getSchemeSpecificPart();
		// Read before removePackage below, so isGame reports whether the package was listed before
		// its removal.
		boolean listed = InstalledApp.isListed(pkg);
		Intent refresh = new Intent(MainActivity.refreshAction);
		refresh.putExtra(MainActivity.keyFlagName, pkg);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) 
		{
			if (!listed) 
			{
				// An unlisted new package is only asked about at the server; the main screen gets
				// no broadcast.
				InstalledApp.requestGame(pkg);
				return;
			}
			refresh.putExtra(MainActivity.keyPageName, MainActivity.keyGameList);
		} 
		else 
		{
			InstalledApp.removePackage(pkg);
			refresh.putExtra(MainActivity.keyPageName, MainActivity.keyLastTab);
			refresh.putExtra("isGame", listed);
		}
		sendBroadcast(refresh);
	}

	/**
	 * With in-game messages on, a text message received while a bar is shown goes to the bar.
	 */
	private void onSms(Intent intent) 
	{
		Bundle extras = intent.getExtras();
		if (bar == null || extras == null || !DeviceUtil.isMessageOn(this)) 
		{
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) 
		{
			return;
		}
		for (Object pdu : pdus) 
		{
			// The format extra tells createFromPdu how to read each pdu, and each pdu becomes its
			// own bar message.
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
			GameMessage message = new GameMessage();
			message.type = 0;
			// The sender's address fills both name fields of a user with id 0; message 40 carries
			// the result to the bar.
			message.user = new User(0, sms.getOriginatingAddress(), null, sms.getOriginatingAddress());
			message.content = sms.getMessageBody();
			bar.handler.sendMessage(bar.handler.obtainMessage(40, message));
		}
	}
}
