/*
 * Records two check-ins for one package and one for another through CheckinManager, then pushes
 * them. It waits in a plain sleep loop, at most 500 rounds of 20 ms, until the AppServer's
 * checkins map holds both packages, with counts 2 and 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import appserver.AppServer;
import com.ralvera.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Check-ins are counted per game and pushed to the server as "pkg=count" data. */
@RunWith(RobolectricTestRunner.class)
public class CheckinManagerTest {
  @Test
  public void countedCheckinsArePushedToTheServer() throws Exception {
    AppServer server = StandIns.server();
    CheckinManager manager = CheckinManager.getInstance();
    manager.recordCheckin("com.example.racing");
    manager.recordCheckin("com.example.racing");
    manager.recordCheckin("com.example.chess");

    manager.pushCheckins();
    // The reply's handler resets the stats table through the hidden SQL, so only the server's
    // side is waited for, without running the main looper.
    for (int i = 0; i < 500 && server.checkins.size() < 2; i++) {
      Thread.sleep(20);
    }
    // The cast unboxes the Integer so that the numeric assertEquals overload is used.
    assertEquals(2, (int) server.checkins.get("com.example.racing"));
    assertEquals(1, (int) server.checkins.get("com.example.chess"));
  }
}
