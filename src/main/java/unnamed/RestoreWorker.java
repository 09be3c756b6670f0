/*
 * Restores, on a worker thread, the app data of each package in a "::"-separated list, then
 * launches the first package. The restart alert is shown before the loop. Each item waits on the
 * busy flag that releaseLock clears, kills the package's process if it is running and is not this
 * app, restores the data, syncs, and queues a marker command for the host's recording task. Any
 * exception, including an interrupt, is reported as a reset.
 */
package unnamed;

import android.content.Intent;

import com.ralvera.R;
import com.ralvera.activity.GameAlert;

final class RestoreWorker implements Runnable {
	final GameToolsHost host;
	
	private String packages;
	private boolean busy;
	
	RestoreWorker(GameToolsHost host) {
		this.host = host;
		this.packages = null;
		this.busy = false;
	}

	public final void releaseLock() {
		synchronized(this) {
			if (busy) {
				this.busy = false;
				this.notify();
			}
		}
	}
	
	final void setPackages(String packages) {
		this.packages = packages;
	}
	
	@Override
	public final void run() {
		try {
			String []pkgs = packages.split("::");
			// The restart alert shows while the game is down; updateProgress closes it.
			host.getContext().startActivity(new Intent(host.getContext(), GameAlert.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			for (int i = 0; i < pkgs.length; i++) {
				// Percent of items started, e.g. index 2 of 4 gives 50.
				host.updateProgress(4001,
						host.getContext().getResources().getString(R.string.restoring) + "... " + (i + 1) + " / " + pkgs.length,
						i * 100 / pkgs.length);
				// 等待releaseLock()释放上一项的锁定
				synchronized(this) {
					while (busy) {
						this.wait();
					}
					this.busy = true;
				}
				int pid = BackupUtils.getProcessPid(host.getContext(), pkgs[i]);
				if (pid > 0 && !pkgs[i].equals(host.getContext().getPackageName()))
					BackupUtils.killProcess(pid);
				// An interrupt during or just after this pause aborts before this item's data is
				// restored.
				Thread.sleep(20);
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				BackupUtils.restoreAppData(host.getContext(), pkgs[i]);
				ShellRootManager.getInstance().submitCommand("sync");
				ShellRootManager.getInstance().submitWithHandler("echo '****END****'", host.recordingTask);
			}
			synchronized(this) {
				while (busy && !Thread.interrupted()) {
					this.wait();
				}
				busy = false;
			}
			host.updateProgress(4004, host.getContext().getResources().getString(R.string.restore_finished), 100);
			// split always yields at least one element, so pkgs[0] exists; an app with no launch
			// intent is not started.
			Intent i = host.getContext().getPackageManager().getLaunchIntentForPackage(pkgs[0]);
			if (i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				host.getContext().startActivity(i);
			}
		} catch (Exception e) {
			// A user cancel or any other failure is reported as a reset.
			try {
				host.updateProgress(4000, "", 0);
			} catch (Exception e1) {}
		}
	}
}
