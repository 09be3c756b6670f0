/*
 * Confirms a restore. A click opens a new host for the restore_application action, using the
 * package and the Behavior captured by RestoreClickListener; it dismisses nothing itself.
 */
package unnamed;

import android.view.View;

import com.ralvera.model.Behavior;

final class ConfirmRestoreListener implements View.OnClickListener {
	final RestoreClickListener restoreClick;
	final Behavior behavior;

	ConfirmRestoreListener(RestoreClickListener restoreClick, Behavior behavior) {
		this.restoreClick = restoreClick;
		this.behavior = behavior;
	}

	@Override
	public final void onClick(View v) {
		GameToolsHost newHost = new GameToolsHost(restoreClick.dialog.getContext(),"restore_application",restoreClick.packageName,behavior);
		newHost.addToWindow();
	}
}
