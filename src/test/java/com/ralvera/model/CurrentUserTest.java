package com.ralvera.model;

import static org.junit.Assert.assertEquals;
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

/** The signed-in user and the network sessions come back at the next start, and the server refreshes the user. */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {
  @Test
  public void aStoredSessionIsRestoredAndRefreshedFromTheServer() throws Exception {
    AppServer server = StandIns.server();
    String identity = server.newUser();
    Context context = RuntimeEnvironment.getApplication();
    JSONObject stored = new JSONObject().put("userdata", new JSONObject().put("id", 1).put("name", "old")
        .put("nick", "old").put("ico", new JSONObject().put("url", "")).put("identity", identity));
    context.getSharedPreferences("User", 0).edit().putString("user", stored.toString())
        .putString("sina", "sina-token").commit();

    CurrentUser.restoreSession();
    assertTrue(CurrentUser.isLoggedIn());
    assertEquals(identity, CurrentUser.getIdentity());
    assertTrue(Weibo.getInstance().isSessionValid());
    StandIns.await(() -> CurrentUser.getPref("user").contains("\"nick\":\"" + identity + "\""));
  }
}
