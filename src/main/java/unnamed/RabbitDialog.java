/*
 * Builds a centered toast-style dialog from the confirm_dialog layout, choosing the rabbit picture
 * from the mood and filling in the title and content. The shorter constructors chain down to the
 * six-argument one, which wires three click targets: the content text (only when a contentListener
 * is given), the close icon and the close button. Each listener object is handed this dialog
 * together with the caller's listener, if there is one.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.view.ClickableToast;

/**
 * Centered message dialog with a rabbit image. Tapping the text runs an optional action, and the
 * close button runs an optional callback.
 */
public final class RabbitDialog extends ClickableToast {
	/**
	 * The single string becomes HTML content, with no title.
	 */
	public RabbitDialog(Context context, RabbitMood mood, String title) {
		this(context, mood, null, Html.fromHtml(title), null);
	}
	public RabbitDialog(Context context, RabbitMood mood, String title, Spanned content, View.OnClickListener contentListener) {
		// Passing a null closeListener means the close button gets the default close listener, the
		// same one as the icon.
		this(context, mood, title, content, contentListener, null);
	}
	public RabbitDialog(Context context, RabbitMood mood, String title, Spanned content, View.OnClickListener contentListener, View.OnClickListener closeListener) {
		super(context);
		// Set before the findViewById calls below, which look up ids of confirm_dialog.
		this.setLayout(R.layout.confirm_dialog);
		ImageView rabbit = (ImageView) this.findViewById(R.id.rabbit);
		// RABBIT_LAUGH and other moods keep the layout's default image.
		switch (mood) {
		case RABBIT_CRY:
			rabbit.setImageResource(R.drawable.rabbit_cry);
			break;
		case RABBIT_BORING:
			rabbit.setImageResource(R.drawable.rabbit_boring);
			break;
		default:
			break;
		}
		// A null or whitespace-only title leaves the layout's title text unchanged.
		if (title != null && !"".equals(title.trim())) {
			TextView t = (TextView) this.findViewById(R.id.title);
			t.setText(title);
		}
		TextView c = (TextView) this.findViewById(R.id.content);
		c.setText(content);
		if (contentListener != null) {
			c.setOnClickListener(new ConfirmOkListener(this, contentListener));
		}
		// One CloseDialogListener instance is shared by the icon and, when there is no
		// closeListener, by the button.
		CloseDialogListener deflistener = new CloseDialogListener(this);
		ImageView cls = (ImageView) this.findViewById(R.id.img_close_dialog);
		// The close icon always only dismisses; only the button runs closeListener.
		cls.setOnClickListener(deflistener);
		Button btn = (Button) this.findViewById(R.id.close_dialog);
		if (closeListener == null) {
			btn.setOnClickListener(deflistener);
		} else {
			btn.setOnClickListener(new ConfirmCloseListener(this, closeListener));
		}
	}
	
	@Override
	public final WindowManager.LayoutParams createLayoutParams() {
		// The superclass parameters are kept; only gravity and vertical margin change, so the
		// dialog sits at the exact screen center with no vertical offset.
		WindowManager.LayoutParams params = super.createLayoutParams();
		params.gravity = Gravity.CENTER;
		params.verticalMargin = 0;
		return params;
	}
}
