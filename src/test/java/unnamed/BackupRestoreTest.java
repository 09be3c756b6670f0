/*
 * Exercises BackupUtils, ShellRootManager and the tools panels against a package registered in the
 * shadow PackageManager, whose data and APK live in a temporary folder. Backups and restores run
 * as shell commands on a worker. settle() queues an echo and waits for its output. restore()
 * clicks through BackupRestoreDialog and its confirmation, then waits for the GameAlert restart
 * alert to close. The last test points su_path at /bin/false to check the path without root, where
 * GameDialog sends one message to its handler.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.R;
import com.ralvera.StandIns;
import com.ralvera.activity.GameAlert;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Backup and restore of a game's data folder through the root shell, and the tools panel without root. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private static void write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes("UTF-8"));
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  /** Waits for the shell to have run everything submitted so far. */
  private static void settle(ShellRootManager shell) throws Exception {
    // The shell runs commands in order, so output from this echo means every earlier command has
    // finished.
    List<String> lines = new ArrayList<>();
    shell.submitWithHandler("echo done", new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        lines.add((String) msg.obj);
      }
    });
    StandIns.await(() -> lines.contains("done"));
  }

  /** Installs com.example.racing with its data folder holding save.dat, and its APK. */
  private File installGame() throws Exception {
    File data = folder.newFolder("com.example.racing");
    write(new File(data, "save.dat"), "level 7");
    File apk = folder.newFile("base.apk");
    write(apk, "racing apk");
    PackageInfo info = new PackageInfo();
    info.packageName = "com.example.racing";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    info.applicationInfo.dataDir = data.getPath();
    info.applicationInfo.sourceDir = apk.getPath();
    // Registering the package gives the code under test this game's dataDir and sourceDir.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    return data;
  }

  /** Confirms a restore of the package from the tools panel and returns the restart alert it opens. */
  private static ActivityController<GameAlert> restore(String pkg) throws Exception {
    BackupRestoreDialog panel = new BackupRestoreDialog(RuntimeEnvironment.getApplication(), pkg);
    panel.addToWindow();
    panel.findViewById(R.id.btn_restore).performClick();
    // The confirmation dialog is the last entry in ShareManager's queue.
    List<?> shown = ShareManager.getInstance().queue;
    ((RabbitDialog) shown.get(shown.size() - 1)).findViewById(R.id.close_dialog).performClick();
    // The worker starts the alert first; the main looper stays still so that the restore can't end before it opens.
    Intent started;
    while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
      Thread.sleep(20);
    }
    assertEquals(GameAlert.class.getName(), started.getComponent().getClassName());
    // The alert is built from the intent the worker started, so it gets the same extras.
    ActivityController<GameAlert> alert = Robolectric.buildActivity(GameAlert.class, started);
    try {
      alert.setup();
      StandIns.await(() -> alert.get().isFinishing());
    } catch (SQLiteException hidden) {
      // GameToolsHost.updateProgress stops at GameDatabase.saveBehavior's hidden SQL, after closing the alert.
    }
    // The controller is returned even when setup ended in the exception, so callers can still
    // check isFinishing.
    return alert;
  }

  @Test
  public void restoreFromTheToolsPanelBringsBackTheDataBehindTheRestartAlert() throws Exception {
    StandIns.server();
    File data = installGame();
    ShellRootManager shell = ShellRootManager.getInstance();
    assertTrue(shell.rootAvailable);

    String dir = BackupUtils.getBackupDir(RuntimeEnvironment.getApplication());
    BackupUtils.backupAppData("com.example.racing", dir);
    // The package's json file goes into the backup folder beside the data, as in the
    // failing-restore test, where the folder and the json alone make up a backup.
    write(new File(dir, "com.example.racing.json"), "{}");
    settle(shell);
    assertTrue(BackupUtils.isBackupComplete(RuntimeEnvironment.getApplication(), "com.example.racing"));

    // Changing save.dat after the backup lets the restore show itself by the content going back to
    // "level 7".
    write(new File(data, "save.dat"), "level 1");
    assertTrue(restore("com.example.racing").get().isFinishing());
    assertEquals("level 7", read(new File(data, "save.dat")));
  }

  @Test
  public void aRestoreThatFailsStillClosesTheRestartAlert() throws Exception {
    StandIns.server();
    // The backup of a game that has since been uninstalled: its data folder can't be found.
    File dir = new File(BackupUtils.getBackupDir(RuntimeEnvironment.getApplication()));
    // Only the folder and the json are made; no package is installed under this name.
    new File(dir, "com.example.gone").mkdirs();
    write(new File(dir, "com.example.gone.json"), "{}");
    assertTrue(restore("com.example.gone").get().isFinishing());
  }

  @Test
  public void aBackupFromTheToolsPanelKeepsTheGamesApkBesideItsData() throws Exception {
    StandIns.server();
    installGame();
    BackupRestoreDialog panel = new BackupRestoreDialog(RuntimeEnvironment.getApplication(), "com.example.racing");
    panel.addToWindow();
    panel.findViewById(R.id.btn_backup).performClick();
    try {
      // The condition is never true, so the wait ends only by an exception; the one caught here
      // marks the end of the backup run.
      StandIns.await(() -> false);
    } catch (SQLiteException hidden) {
      // The run's end, in GameToolsHost.updateProgress, stops at GameDatabase.saveBehavior's hidden SQL.
    }
    assertEquals("racing apk", read(new File(BackupUtils.getBackupDir(RuntimeEnvironment.getApplication()), "com.example.racing.apk")));
  }

  @Test
  public void withoutRootTheToolsPanelAsksForTheRootNotice() throws Exception {
    StandIns.server();
    // Pointing su_path at /bin/false leaves the root shell unavailable.
    PrefsHelper.getPrefs().edit().putString("su_path", "/bin/false").commit();
    List<Message> sent = new ArrayList<>();
    Handler bar = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        // Message.obtain copies the message, because the looper recycles the original after
        // handleMessage returns.
        sent.add(Message.obtain(msg));
      }
    };
    GameDialog panel = new GameDialog(RuntimeEnvironment.getApplication(), null, bar);
    panel.addToWindow();
    panel.findViewById(R.id.btn_backup_restore).performClick();
    StandIns.await(() -> sent.size() == 1);
    // The panel sends exactly one message, with what 100000 and arg1 500, to the handler passed to
    // GameDialog.
    assertEquals(100000, sent.get(0).what);
    assertEquals(500, sent.get(0).arg1);
    assertFalse(BackupUtils.isBackupComplete(RuntimeEnvironment.getApplication(), "com.example.none"));
  }
}
