/*
 * Closes the backup-restore panel on click without starting a backup or a restore.
 */
package unnamed;

import android.view.View;

final class HideDialogListener implements View.OnClickListener {
	final BackupRestoreDialog dialog;

	HideDialogListener(BackupRestoreDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
