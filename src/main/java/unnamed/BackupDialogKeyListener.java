/*
 * Closes the backup and restore dialog when Back or Home reaches the view it listens on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class BackupDialogKeyListener implements View.OnKeyListener {
	final BackupRestoreDialog dialog;

	BackupDialogKeyListener(BackupRestoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any other key leaves the dialog open.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			dialog.dismiss();
		}
		// Returns false so the key event still reaches other handlers after the dismiss.
		return false;
	}
}
