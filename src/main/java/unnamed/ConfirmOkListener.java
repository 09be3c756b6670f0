package unnamed;

import android.view.View;

final class ConfirmOkListener implements View.OnClickListener {
	final ConfirmDialog2 dialog;
	final View.OnClickListener listener;

	ConfirmOkListener(ConfirmDialog2 dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	/**
	 * Wraps a content action: the dialog closes before the action runs.
	 */
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		listener.onClick(v);
	}
}
