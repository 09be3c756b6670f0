/*
 * An overlay pinned to the top of the screen that shows one GameMessage. Its title is the
 * message's own or, when that is null, the game's display name. A tap anywhere dismisses it. The
 * first dismiss posts 11 to the current bar's handler.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.model.GameMessage;
import com.ralvera.view.ClickableToast;

/**
 * A message shown over the game in place of the bar; a tap closes it, and the bar comes back
 * when it closes.
 */
public final class MessageToast extends ClickableToast implements View.OnClickListener 
{
	final GameMessage message;
	final Game game;

	public MessageToast(Context context, GameMessage message, Game game) 
	{
		super(context);
		this.message = message;
		this.game = game;
		setLayout(R.layout.message_toast);
		((TextView) findViewById(R.id.message_title)).setText(message.title != null ? message.title : game.getDisplayName());
		((TextView) findViewById(R.id.message_content)).setText(message.content);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) 
	{
		dismiss();
	}

	@Override
	public void dismiss() 
	{
		// Taken before super.dismiss, so 11 is posted only when the toast was still open, and a
		// repeat dismiss posts nothing.
		boolean shown = !closed;
		super.dismiss();
		// With no bar session there is nothing to show again.
		GameBar bar = ShareManager.getInstance().session;
		if (shown && bar != null) 
		{
			bar.handler.sendEmptyMessage(11);
		}
	}

	@Override
	public WindowManager.LayoutParams createLayoutParams() 
	{
		WindowManager.LayoutParams params = super.createLayoutParams();
		params.gravity = Gravity.TOP;
		return params;
	}
}
