/*
 * Backs up, on a worker thread using root shell commands, the app data of each package in a
 * "::"-separated list, plus the APK for user apps. Each item sets a busy flag that releaseLock
 * clears, so an item starts only after the previous one has been released; progress goes to the
 * host as a percentage. A JSON info file for each package is rebuilt on every pass, and the
 * previous file is used to skip unchanged APKs. Any exception, including an interrupt, ends the
 * run with a reset progress report.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ralvera.R;

import java.io.FileOutputStream;

import org.json.JSONObject;

final class BackupWorker implements Runnable {
	final GameToolsHost host;
	
	private String packages;
	/**
	 * Cleared by clearSdFlag, which skips the APK backup and carries the old APK fields over.
	 */
	private boolean sdFlag = true;
	/**
	 * Set when an item starts and cleared by releaseLock.
	 */
	private boolean busy = false;
	
	BackupWorker(GameToolsHost host) {
		this.host = host;
		this.packages = null;
	}
	
	final void clearSdFlag() {
		this.sdFlag = false;
	}
	
	final void setPackages(String packages) {
		this.packages = packages;
	}

	/**
	 * 释放锁定, 唤醒等待中的工作线程
	 */
	public final void releaseLock() {
		synchronized(this) {
			if (busy) {
				this.busy = false;
				this.notify();
			}
		}
	}
	
	@Override
	public final void run() {
		this.busy = false;
		try {
			ShellRootManager atool = ShellRootManager.getInstance();
			if (atool == null) { // 尚未获得root权限
				Toast.makeText(host.getContext(), R.string.require_root_permission, Toast.LENGTH_LONG).show();
				return;
			}
			if (!atool.rootAvailable) {
				Toast.makeText(host.getContext(), "没有系统授权使用root权限, 请到授权设置里进行修改 !", Toast.LENGTH_LONG).show();
				return;
			}
			// For example, "a.b::c.d" gives two items.
			String []pkgs = packages.split("::");
			PackageManager pm = host.getContext().getPackageManager();
			GameToolsHost.loadGuidData();
			for (int i = 0; i < pkgs.length; i++) {
				if (pkgs[i] != "") {
					ApplicationInfo appinfo;
					try {
						appinfo = pm.getApplicationInfo(pkgs[i], 0);
					} catch (Exception e) { continue; }
					String appname = appinfo.loadLabel(pm).toString();
					// Percent of items started: index 1 of 3 gives 33.
					host.updateProgress(4001,
							host.getContext().getResources().getString(R.string.backuping) + appname + "... " + (i + 1) + " / " + pkgs.length,
							i * 100 / pkgs.length);
					// 等待releaseLock()释放上一项的锁定
					synchronized (this) {
						while (this.busy) {
							this.wait();
						}
						this.busy = true;
					}
					int pid = BackupUtils.getProcessPid(host.getContext(), pkgs[i]);
					if (pid > 0 && !pkgs[i].equals(host.getContext().getPackageName())) {
						atool.submitCommand("sync");
						Thread.sleep(100); // 停顿100ms以等待文件同步至磁盘
					}
					String name = BackupUtils.getBackupDir(host.getContext());
					BackupUtils.backupAppData(pkgs[i], name);
					JSONObject oldJson = AssetExtractor.extract(name + "/" + pkgs[i] + ".json");
					JSONObject json = BackupUtils.buildBackupInfo(host.getContext(), pkgs[i]);
					// The APK is copied only for non-system apps while sdFlag is set. It is
					// skipped when the stored version matches, e.g. old 12 and installed 12; at 13
					// it is copied again and app_install_sd is refreshed.
					if (this.sdFlag && (appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						boolean needToBackupApk = true;
						PackageInfo pkg = pm.getPackageInfo(pkgs[i], 0);
						if (oldJson != null) {
							if (oldJson.has("app_apk_version")) {
								if (oldJson.getInt("app_apk_version") == pkg.versionCode) {
									needToBackupApk = false;
								}
							}
						}
						if (needToBackupApk) {
							json.put("app_install_sd", BackupUtils.backupApkIfUserApp(pkgs[i], name));
						} else {
							if (oldJson.has("app_install_sd")) {
								json.put("app_install_sd", oldJson.getInt("app_install_sd"));
							}
						}
						json.put("app_apk_version", pkg.versionCode);
					} else {
						if ((oldJson != null) && (oldJson.has("app_apk_version")))
							json.put("app_apk_version", oldJson.getInt("app_apk_version"));
						if ((oldJson != null) && (oldJson.has("app_install_sd")))
							json.put("app_install_sd", oldJson.getBoolean("app_install_sd"));
					}
					// Queued after this item's commands, with the host's recording task as its
					// handler.
					atool.submitWithHandler("echo '****END****'", host.recordingTask);
					// A failed write ends the run in the catch below.
					try (FileOutputStream fos = new FileOutputStream(name + "/" + pkgs[i] + ".json")) {
						fos.write(json.toString().getBytes());
					}
					GameToolsHost.progress++;
					Thread.sleep(20);
					// An interrupt that arrives before or during the sleep throws and lands in the
					// catch. This check sends one that arrives just after the same way.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
				}
			}
			synchronized(this) {
				// Waits for the last item to be released; an interrupt ends the wait, and
				// interrupted() clears the flag.
				while (this.busy && !Thread.interrupted()) {
					this.wait();
				}
				this.busy = true;
			}
			BackupUtils.changeState = BackupChangeType.BACKUP_CNAGED_BACKUP_ADD;
			host.updateProgress(4003, host.getContext().getResources().getString(R.string.backup_finished), 100);
		} catch (Exception e) {
			// A user cancel or any other failure is reported as a reset.
			try {
				host.updateProgress(4000, "", 0);
			} catch (Exception e1) {}
		}
	}
}
