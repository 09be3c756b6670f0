/*
 * Closes a RabbitDialog on click and takes no further action.
 */
package unnamed;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
	final RabbitDialog dialog;

	CloseDialogListener(RabbitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
