package unnamed;

import android.view.View;

/**
 * Close-button handler that dismisses, then runs the caller's callback.
 */
final class ConfirmCloseListener implements View.OnClickListener {
	final ConfirmDialog2 dialog;
	final View.OnClickListener listener;

	ConfirmCloseListener(ConfirmDialog2 dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		listener.onClick(v);
	}
}
