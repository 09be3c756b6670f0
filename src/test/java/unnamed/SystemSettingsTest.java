/*
 * Checks that SystemSettings.saveState records the sound and Wi-Fi state before a game changes
 * them, so that restoreState undoes muteSound and disableNetwork. It also checks that a choice
 * saved through DeviceUtil.saveGameState is read back as that package's network policy.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's settings as a game start changes them, and as they come back when the game leaves. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {
  @Test
  public void soundAndNetworkAreRestoredAfterTheGame() {
    Context context = RuntimeEnvironment.getApplication();
    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    // Must come before the changes, because restoreState puts back what was saved here; Wi-Fi is
    // switched on first so that the later check shows a real restore.
    SystemSettings.saveState(context);

    SystemSettings.muteSound(context);
    SystemSettings.disableNetwork(context);
    assertFalse(SystemSettings.isSoundOn(context));
    assertFalse(wifi.isWifiEnabled());

    SystemSettings.restoreState(context);
    assertTrue(SystemSettings.isSoundOn(context));
    assertTrue(wifi.isWifiEnabled());
  }

  @Test
  public void aNetworkChoiceIsKeptAsTheGamesPolicy() {
    Context context = RuntimeEnvironment.getApplication();
    // A package with no saved choice reads as policy 0.
    assertEquals(0, SystemSettings.getNetworkPolicy(context, "com.example.racing"));
    assertTrue(DeviceUtil.shouldSaveGameState(context));
    // The 3 saved here must come back unchanged as the policy for the same package name.
    DeviceUtil.saveGameState(context, "com.example.racing", 3);
    assertEquals(3, SystemSettings.getNetworkPolicy(context, "com.example.racing"));
  }
}
