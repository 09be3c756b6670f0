/*
 * Backs up and restores an app's data folder by submitting rm and cp commands to the root shell,
 * with every path single-quoted for the shell. A backup sits in the "backup" folder under the
 * app's storage directory as a copy named after the package, beside the <package>.json that
 * buildBackupInfo describes and an optional <package>.apk. isBackupComplete checks for both the
 * folder and the json. backupState is set by the progress window to tell a run that it was
 * cancelled.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralvera.Application;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Backup and restore of a game's data folder through the root shell. A backup of a package is
 * its data folder copied into the backup directory, with <package>.json beside it.
 */
public final class BackupUtils 
{
	public static BackupChangeType changeState;
	public static GameBackupState backupState;

	/**
	 * Returns the pid of the first running process whose name equals the package. Returns 0 when
	 * none matches or when the list is null.
	 */
	public static int getProcessPid(Context context, String pkg) 
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List processes = am.getRunningAppProcesses();
		if (processes != null) 
		{
			for (Object o : processes) 
			{
				ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) o;
				if (pkg.equals(info.processName)) 
				{
					return info.pid;
				}
			}
		}
		return 0;
	}

	public static String getBackupDir(Context context) throws Exception 
	{
		File dir = new File(AppUtils.ensureStorageDir(context) + "backup");
		// The mkdirs result is ignored, so an existing folder is fine.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static String dataDir(String pkg) throws Exception 
	{
		return Application.getContext().getPackageManager().getApplicationInfo(pkg, 0).dataDir;
	}

	private static String quote(String s) 
	{
		// Wraps the string in single quotes and turns each ' into '\'' (close, escaped quote,
		// reopen), so a path with spaces or quotes stays one shell word; it's becomes 'it'\''s'.
		return "'" + s.replace("'", "'\\''") + "'";
	}

	public static void backupAppData(String pkg, String dir) throws Exception 
	{
		String copy = quote(dir + "/" + pkg);
		// The old copy is removed first so that cp -rp makes dir/pkg the data folder itself, not a
		// folder nested inside an existing dir/pkg. The && skips the copy if the removal fails.
		ShellRootManager.getInstance().submitCommand("rm -rf " + copy + " && cp -rp " + quote(dataDir(pkg)) + " " + copy);
	}

	public static JSONObject buildBackupInfo(Context context, String pkg) throws Exception 
	{
		PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
		// time is in seconds since the epoch.
		return new JSONObject().put("package", pkg).put("app_version", info.versionCode)
			.put("time", System.currentTimeMillis() / 1000L);
	}

	/**
	 * Copies the APK of a user app beside its backup; 1 when the app is installed on the SD card.
	 */
	public static int backupApkIfUserApp(String pkg, String dir) throws Exception 
	{
		ApplicationInfo info = Application.getContext().getPackageManager().getApplicationInfo(pkg, 0);
		// The copy is submitted for any package; the flag test only decides the return value.
		ShellRootManager.getInstance().submitCommand("cp " + quote(info.sourceDir) + " " + quote(dir + "/" + pkg + ".apk"));
		return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 ? 1 : 0;
	}

	public static void killProcess(int pid) 
	{
		// Signal 9 cannot be caught or ignored by the target process.
		ShellRootManager.getInstance().submitCommand("kill -9 " + pid);
	}

	public static void restoreAppData(Context context, String pkg) throws Exception 
	{
		// Deletes the live data folder before copying the backup into its place, the reverse of
		// backupAppData.
		String data = quote(dataDir(pkg));
		ShellRootManager.getInstance().submitCommand("rm -rf " + data + " && cp -rp "
			+ quote(getBackupDir(context) + "/" + pkg) + " " + data);
	}

	public static boolean isBackupComplete(Context context, String pkg) 
	{
		try 
		{
			String dir = getBackupDir(context);
			// Both the json and the copied folder must exist. Any failure to get the backup
			// directory counts as incomplete.
			return new File(dir, pkg + ".json").isFile() && new File(dir, pkg).isDirectory();
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
}
