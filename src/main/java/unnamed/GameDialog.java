/*
 * A tools panel shown as an overlay at the top of the screen. Every button first dismisses the
 * panel, then posts a code to the bar's handler. Root is checked at tap time through the shell
 * singleton, so the handler gets either the tool code itself or 100000 with that code in arg1.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.view.ClickableToast;

/**
 * The game bar's tools panel: screenshot (300), screen recording (400) and backup/restore (500)
 * are posted to the bar's handler, or 100000 with the tool in arg1 when the device gives no root.
 * Closing the panel posts 11, which shows the bar again.
 */
public final class GameDialog extends ClickableToast implements View.OnClickListener 
{
	/** The game's restart alert, while it is open. */
	public static Activity activity;

	/**
	 * The game bar's handler. All results go through it; nothing is acted on here.
	 */
	private final Handler handler;
	final Game game;

	public GameDialog(Context context, Game game, Handler handler) 
	{
		super(context);
		this.game = game;
		this.handler = handler;
		setLayout(R.layout.game_dialog);
		findViewById(R.id.btn_screenshot).setOnClickListener(this);
		findViewById(R.id.btn_screenrecord).setOnClickListener(this);
		findViewById(R.id.btn_backup_restore).setOnClickListener(this);
		findViewById(R.id.btn_close_tools).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) 
	{
		dismiss();
		int id = view.getId();
		if (id == R.id.btn_close_tools) 
		{
			handler.sendEmptyMessage(11);
			return;
		}
		// Any id other than screenshot or record falls through to 500.
		int tool = id == R.id.btn_screenshot ? 300 : id == R.id.btn_screenrecord ? 400 : 500;
		ShellRootManager shell = ShellRootManager.getInstance();
		// A null shell is treated the same as no root.
		if (shell != null && shell.rootAvailable) 
		{
			handler.sendEmptyMessage(tool);
		} 
		else 
		{
			handler.sendMessage(handler.obtainMessage(100000, tool, 0));
		}
	}

	@Override
	public WindowManager.LayoutParams createLayoutParams() 
	{
		WindowManager.LayoutParams params = super.createLayoutParams();
		params.gravity = Gravity.TOP;
		// Replaces all of the base flags with NOT_TOUCH_MODAL alone, so touches outside the panel
		// go to the game below.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return params;
	}
}
