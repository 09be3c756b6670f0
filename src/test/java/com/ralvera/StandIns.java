/*
 * Test helper shared by the Robolectric tests. server() lazily starts one AppServer per JVM and,
 * on every call, writes its url and a local su path into the app settings, so each test sees them
 * even after settings were changed. await polls a condition while draining the main looper.
 */
package com.ralvera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import java.io.File;
import java.util.concurrent.Callable;

import unnamed.PrefsHelper;

/** Starts the app server stand-in once and points the app's settings at it and at the root shell stand-in. */
public final class StandIns {
  private static AppServer server;

  public static synchronized AppServer server() throws Exception {
    if (server == null) {
      server = new AppServer();
    }
    PrefsHelper.getPrefs().edit().putString("server_url", server.url())
        .putString("su_path", new File("stubs/device/bin/su").getAbsolutePath()).commit();
    return server;
  }

  /** Runs the main looper until the condition holds, for up to 20 s. */
  public static void await(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      // idle runs tasks already posted to the main looper, so callbacks from background work can
      // land before the condition is checked.
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      // The short sleep gives background threads time to progress between polls.
      Thread.sleep(20);
    }
  }
}
