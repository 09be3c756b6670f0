/*
 * Handles the restore button. When a finished backup exists for the package, the panel closes and
 * a laughing rabbit dialog offers to start the restore. Otherwise a crying rabbit reports that
 * there is no backup data, and the panel stays open. Either dialog is shown and queued in
 * ShareManager.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.ralvera.R;
import com.ralvera.model.Behavior;

import java.util.Calendar;

final class RestoreClickListener implements View.OnClickListener {
	final BackupRestoreDialog dialog;
	final String packageName;
	final Context context;

	RestoreClickListener(BackupRestoreDialog dialog, String packageName, Context context) {
		this.dialog = dialog;
		this.packageName = packageName;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		final Behavior b = new Behavior();
		b.eventCode = 6;
		b.packageName = packageName;
		// Whole seconds since the epoch, as in the backup listener.
		b.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		RabbitDialog resultDialog;
		if (BackupUtils.isBackupComplete(context, packageName)) {
			dialog.dismiss();
			resultDialog = new RabbitDialog(dialog.getContext(), RabbitMood.RABBIT_LAUGH, null,
					Html.fromHtml("还原过程需要重启游戏。还原过程中请勿进行任何操作，稍后游戏自动打开。"),
					null, new ConfirmRestoreListener(this, b));
		} else {
			resultDialog = new RabbitDialog(context, RabbitMood.RABBIT_CRY, dialog.getContext().getResources().getString(R.string.no_backupdata));
		}
		resultDialog.addToWindow();
		ShareManager.getInstance().queue.add(resultDialog);
		
	}
}
