/*
 * Writes a stored user and a sina token into the "User" preferences, restores the session, and
 * checks that the identity and the Weibo session come back. The restore also asks the AppServer
 * about the user. The test waits until the stored preference holds the nick the server sent, then
 * checks the nick with quotes and that the identity never reached the log.
 */
package com.ralvera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import appserver.AppServer;
import com.ralvera.StandIns;
import com.weibo.net.Weibo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The signed-in user and the network sessions come back at the next start, and the server refreshes the user. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {
  @Test
  public void aStoredSessionIsRestoredAndRefreshedFromTheServer() throws Exception {
    AppServer server = StandIns.server();
    String identity = server.newUser();
    Context context = RuntimeEnvironment.getApplication();
    JSONObject stored = new JSONObject().put("userdata", new JSONObject().put("id", 1).put("name", "old")
        .put("nick", "old \"ace\"").put("ico", new JSONObject().put("url", "")).put("identity", identity));
    // commit writes synchronously, so restoreSession reads these values.
    context.getSharedPreferences("User", 0).edit().putString("user", stored.toString())
        .putString("sina", "sina-token").commit();

    CurrentUser.restoreSession();
    assertTrue(CurrentUser.isLoggedIn());
    assertEquals(identity, CurrentUser.getIdentity());
    assertTrue(Weibo.getInstance().isSessionValid());
    // The refreshed user replaces the stored one in the background, so the preference is polled.
    StandIns.await(() -> CurrentUser.getPref("user").contains("\"nick\":\"" + identity + "\""));
    // The user's data, read back as the login reapplies it, keeps a nick with quotes.
    assertEquals("old \"ace\"", CurrentUser.toJson().getJSONObject("userdata").getString("nick"));
    // The session's identity is not written to the system log.
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      assertFalse(String.valueOf(item.msg).contains(identity));
    }
  }
}
