/*
 * Builds an overlay from confirm_buttons, sets the message and wires each of the three buttons
 * through bind. display adds the dialog to the window.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.view.ClickableToast;

/**
 * A message with up to three buttons; each runs its listener and closes the dialog. A button
 * with no text or no listener is left out. mode is where it shows: 1 over a game, 2 over the app.
 */
public final class ConfirmDialog extends ClickableToast 
{
	final int mode;

	public ConfirmDialog(Context context, String label1, String label2, String label3, String message,
			View.OnClickListener listener1, View.OnClickListener listener2, View.OnClickListener listener3, int mode) 
	{
		super(context);
		this.mode = mode;
		setLayout(R.layout.confirm_buttons);
		((TextView) findViewById(R.id.confirm_message)).setText(message);
		bind(R.id.confirm_button1, label1, listener1);
		bind(R.id.confirm_button2, label2, listener2);
		bind(R.id.confirm_button3, label3, listener3);
	}

	private void bind(int id, String label, final View.OnClickListener listener) 
	{
		Button button = (Button) findViewById(id);
		// A hidden button is set to GONE, so it takes no space and the others close up.
		if (label == null || label.length() == 0 || listener == null) 
		{
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// dismiss runs before the listener, so the dialog is already closed when the
				// listener acts.
				dismiss();
				listener.onClick(v);
			}
		});
	}

	public void display() 
	{
		addToWindow();
	}
}
