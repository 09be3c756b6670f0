/*
 * A progress overlay for backing up or restoring one package. The constructor picks BackupWorker
 * or RestoreWorker by action and pairs it with an EndMarkerHandler. addToWindow starts a
 * HandlerThread and posts the worker to it, and the worker reports through updateProgress, which
 * moves to the main thread. The end marker arriving at recordingTask releases the worker's lock
 * for the next package. dismiss marks an unfinished run cancelled, interrupts it and quits the
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.model.Behavior;
import com.ralvera.view.ClickableToast;

import java.util.Calendar;

/**
 * The progress window of a backup or a restore of a game's data. It runs the worker on a thread
 * of its own and lets it go on to the next package each time the root shell has finished the
 * previous one.
 */
public final class GameToolsHost extends ClickableToast 
{
	/** Packages done in the current run. */
	public static int progress;

	/**
	 * Runs on the main looper. Only messages whose obj text holds the end marker have any effect.
	 */
	final Handler recordingTask;
	private final Runnable worker;
	private final Behavior behavior;
	private final TextView text;
	private final ProgressBar bar;
	/**
	 * Views may only be changed on the main thread, so updateProgress posts here.
	 */
	private final Handler ui = new Handler(Looper.getMainLooper());
	private HandlerThread thread;
	/**
	 * True from the start of a run until updateProgress sees a final code. It decides whether
	 * dismiss counts as a cancel.
	 */
	private boolean running;

	public GameToolsHost(Context context, String action, String pkg, Behavior behavior) 
	{
		super(context);
		setLayout(R.layout.tools_progress);
		text = (TextView) findViewById(R.id.tools_progress_text);
		bar = (ProgressBar) findViewById(R.id.tools_progress_bar);
		this.behavior = behavior;
		// Any other action, null included, makes a restore.
		if ("backup_application".equals(action)) 
		{
			final BackupWorker backup = new BackupWorker(this);
			backup.setPackages(pkg);
			worker = backup;
			recordingTask = new EndMarkerHandler(backup, null);
		} 
		else 
		{
			final RestoreWorker restore = new RestoreWorker(this);
			restore.setPackages(pkg);
			worker = restore;
			recordingTask = new EndMarkerHandler(null, restore);
		}
	}

	/**
	 * Lets the worker go on when the shell prints the end marker of a package.
	 */
	private static final class EndMarkerHandler extends Handler 
	{
		private final BackupWorker backup;
		private final RestoreWorker restore;

		EndMarkerHandler(BackupWorker backup, RestoreWorker restore) 
		{
			super(Looper.getMainLooper());
			this.backup = backup;
			this.restore = restore;
		}

		@Override
		public void handleMessage(Message msg) 
		{
			// String.valueOf turns a null obj into "null", so such a message is ignored and does
			// not throw.
			if (String.valueOf(msg.obj).contains("****END****")) 
			{
				// The constructor makes exactly one of the two workers non-null.
				if (backup != null) 
				{
					backup.releaseLock();
				} 
				else 
				{
					restore.releaseLock();
				}
			}
		}
	}

	/**
	 * Starts a new run's count.
	 */
	public static void loadGuidData() 
	{
		progress = 0;
	}

	/**
	 * Shows the worker's progress: 4001 while it works, 4003 or 4004 when a backup or a restore
	 * is done, 4000 when it was cancelled. The end of a run closes the restart alert.
	 */
	void updateProgress(final int code, final String message, final int percent) 
	{
		ui.post(new Runnable() 
		{
			public void run() 
			{
				text.setText(message);
				bar.setProgress(percent);
				// For code 4003, running drops, the alert closes, duration gets the current epoch
				// seconds and is saved, and the window closes 2 s later. Code 4000 closes it at
				// once.
				if (code != 4001) 
				{
					running = false;
					if (GameDialog.activity != null) 
					{
						GameDialog.activity.finish();
					}
					behavior.duration = Calendar.getInstance().getTimeInMillis() / 1000L;
					GameDatabase.saveBehavior(behavior);
					postDelayed(new Runnable() { public void run() { dismiss(); } }, code == 4000 ? 0 : 2000);
				}
			}
		});
	}

	/**
	 * The worker runs on a thread with a looper, so that it can show its notices.
	 */
	@Override
	public void addToWindow() 
	{
		super.addToWindow();
		// The null check means a second addToWindow starts no second worker.
		if (thread == null) 
		{
			running = true;
			// Set before the worker starts, so it does not see a CANCEL left from an earlier run.
			BackupUtils.backupState = GameBackupState.GAMEBACKUP_RUNNING;
			thread = new HandlerThread("GameToolsHost");
			thread.start();
			new Handler(thread.getLooper()).post(worker);
		}
	}

	@Override
	public void dismiss() 
	{
		super.dismiss();
		if (thread != null) 
		{
			if (running) 
			{
				// Only a run still going is marked cancelled. The interrupt goes to the
				// HandlerThread that runs the worker.
				BackupUtils.backupState = GameBackupState.GAMEBACKUP_CANCEL;
				thread.interrupt();
			}
			// quitSafely lets messages already due run before the looper stops.
			thread.quitSafely();
		}
	}
}
