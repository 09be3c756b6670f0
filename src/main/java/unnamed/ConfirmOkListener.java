/*
 * Wraps a click listener for a RabbitDialog button: the dialog is dismissed first, then the
 * wrapped listener is called with the same view.
 */
package unnamed;

import android.view.View;

final class ConfirmOkListener implements View.OnClickListener {
	final RabbitDialog dialog;
	final View.OnClickListener listener;

	ConfirmOkListener(RabbitDialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		listener.onClick(v);
	}
}
