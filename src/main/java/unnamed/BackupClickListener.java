/*
 * Starts a backup of one package from the backup-restore panel. A click records a Behavior event,
 * opens a host for the backup_application action and closes the panel.
 */
package unnamed;

import android.view.View;

import com.ralvera.model.Behavior;

import java.util.Calendar;

final class BackupClickListener implements View.OnClickListener {
	final BackupRestoreDialog dialog;
	final String packageName;

	BackupClickListener(BackupRestoreDialog dialog, String packageName) {
		this.dialog = dialog;
		this.packageName = packageName;
	}

	@Override
	public final void onClick(View v) {
		Behavior b = new Behavior();
		b.eventCode = 5;
		b.packageName = packageName;
		// Whole seconds since the epoch, so 1234567 ms becomes 1234.
		b.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		GameToolsHost newHost = new GameToolsHost(dialog.getContext(),"backup_application",packageName,b);
		newHost.addToWindow();
		dialog.dismiss();
	}
}
