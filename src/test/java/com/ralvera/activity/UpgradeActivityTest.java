/*
 * Drives UpgradeActivity against the AppServer from StandIns.server(), once with MainService
 * reachable through a bound binder and once with binding refused. In the first case the dialog's
 * positive button starts the download and the activity finishes; the test then checks the file on
 * disk and the ACTION_VIEW intent that opens it. In the second case it checks the cannot_upgrade
 * toast and that no notification is left.
 */
package com.ralvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ralvera.MainService;
import com.ralvera.R;
import com.ralvera.StandIns;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The upgrade screen downloads the new version through the main service and closes when it is done. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
  @Test
  public void downloadsTheNewVersionWithProgressThenOpensTheInstaller() throws Exception {
    String server = StandIns.server().url();
    MainService service = Robolectric.buildService(MainService.class).create().get();
    // Robolectric hands this binder to any bindService call for MainService, so the activity gets
    // the service created above.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), service.onBind(null));

    Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
        .putExtra("apkurl", server + "files/com.example.racing.apk")
        .putExtra("packagename", "com.example.racing");
    UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
    // The dialog is confirmed only once the service is bound, since the second test shows that
    // confirming without it ends with the cannot_upgrade toast.
    StandIns.await(() -> activity.mainService != null);

    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    StandIns.await(activity::isFinishing);

    File apk = new File(activity.getExternalFilesDir(null), "com.example.racing.apk");
    assertEquals(262144, apk.length());
    boolean installerOpened = false;
    // Every started activity is drained, since other intents may come first; the installer counts
    // only if its data path is the downloaded file.
    for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      installerOpened |= Intent.ACTION_VIEW.equals(started.getAction())
          && apk.getPath().equals(started.getData().getPath());
    }
    assertTrue(installerOpened);
  }

  @Test
  public void confirmingWithoutTheServiceLeavesNoProgressNotification() throws Exception {
    StandIns.server();
    // Binding to MainService fails here, so mainService is still null when the dialog is
    // confirmed.
    shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
        new ComponentName(RuntimeEnvironment.getApplication(), MainService.class));
    UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();

    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idling runs the posted toast; a notification count of zero shows that no progress
    // notification was left behind.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannot_upgrade), ShadowToast.getTextOfLatestToast());
    assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
  }
}
