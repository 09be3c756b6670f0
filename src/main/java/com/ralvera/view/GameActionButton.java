/*
 * Drives a game's play/download button. A background check picks the state: showPlayState launches
 * the game (after an optional check-in), and showSearchState starts a download through the bound
 * service's downloader. Download progress comes back as messages on handler, is turned into a
 * percent by percentOf, and is drawn by onDraw as a bar over the button. downloadTasks is static,
 * so every button sees the downloads the others started, keyed by package.
 */
package com.ralvera.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralvera.MainService;
import com.ralvera.R;
import com.ralvera.ServiceBinder;
import com.ralvera.model.Game;
import com.ralvera.net.DownloadTask;

import java.util.HashMap;

import unnamed.CheckinManager;

/**
 * The play or download button of a game. An installed game is played (and checked in when the
 * check box is ticked); another is downloaded through the main service, with the progress on
 * the button and in a notification.
 */
public class GameActionButton extends Button
{
	/** The running downloads, by package. */
	static final HashMap downloadTasks = new HashMap();
	Game game;
	boolean compact;
	ActionToken listener;
	ServiceBinder downloader;
	private CheckBox checkBox;
	private int progress;
	private boolean bound;
	private final Handler handler = new ActionHandler(this);
	private final ServiceConnection connection = new GameActionServiceConnection(this);
	private final Paint progressPaint = new Paint();

	public GameActionButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		progressPaint.setColor(0x6600C853);
	}

	public void setGame(Game game)
	{
		this.game = game;
	}

	public void setCheckBox(CheckBox checkBox)
	{
		this.checkBox = checkBox;
	}

	public void setListener(ActionToken listener)
	{
		this.listener = listener;
	}

	public void enableCompact()
	{
		compact = true;
	}

	/**
	 * Finds out off the main thread whether the game is installed, then shows play or download.
	 */
	public void startDownloadCheck()
	{
		new ActionTask(this).execute();
	}

	public void performAction()
	{
		performClick();
	}

	public void bindToService()
	{
		// Remembers whether binding succeeded, so unbindFromService calls unbindService only for a
		// live binding; unbinding an unbound connection throws.
		bound = getContext().bindService(new Intent(getContext(), MainService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void unbindFromService()
	{
		if (bound)
		{
			getContext().unbindService(connection);
			bound = false;
		}
	}

	int percentOf(int completed, int total)
	{
		// Example: 50 of 200 gives 25. An unknown or zero total gives 0, so the bar stays hidden.
		// The long math avoids int overflow on large files.
		return total > 0 ? (int) (completed * 100L / total) : 0;
	}

	void updateProgress(int percent)
	{
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The bar shows only between 1 and 99 percent, so no bar appears before the first progress
		// update or at completion.
		if (progress > 0 && progress < 100)
		{
			canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
		}
	}

	private int notificationId()
	{
		// The id is derived from the package name, so a game's download notification is replaced
		// or cancelled under the same id each time.
		return game.getPackageName().hashCode();
	}

	void cancelNotification()
	{
		((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId());
	}

	void showPlayState()
	{
		// A missing or invalid game falls back to the download state rather than offering play.
		if (game == null || !game.isValid())
		{
			showSearchState();
			return;
		}
		setText(R.string.play_game);
		setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (checkBox != null && checkBox.isChecked())
				{
					// The check-in is recorded before launching, and only when a check box was
					// given and is ticked.
					CheckinManager.getInstance().recordCheckin(game.getPackageName());
				}
				game.launch(getContext());
			}
		});
	}

	void showSearchState()
	{
		setText(R.string.download_game);
		// The listener is chosen from whether downloader is set at this moment. The choice is not
		// revisited if downloader is set later, until this method runs again.
		setOnClickListener(downloader != null ? new ButtonClickListener(this) : new ActionClickListener(this));
	}

	/**
	 * Starts the download once; a second tap while it runs does nothing.
	 */
	void onDownloadClick()
	{
		String pkg = game.getPackageName();
		// A running download for the same package, from this button or any other, blocks a second
		// start.
		if (downloadTasks.containsKey(pkg) || downloader == null)
		{
			return;
		}
		DownloadTask task = downloader.getService().startDownload(game.getDownloadUrl(), pkg, "game", "", handler, true);
		// When startDownload returns null nothing is recorded and no notification is posted, so a
		// later tap can try again.
		if (task != null)
		{
			downloadTasks.put(pkg, task);
			Notification notification = new Notification.Builder(getContext())
				.setSmallIcon(R.drawable.icon).setContentTitle(game.getDisplayName())
				.setOngoing(true).build();
			((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId(), notification);
		}
	}
}
