/*
 * Checks that GameRecommand lets go of MainService when it is destroyed. A real service's binder
 * is registered to answer bind requests, the activity runs from setup through to destroy, and
 * exactly one unbound service connection is expected afterwards.
 */
package com.ralvera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.ralvera.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommendation screen holds the main service only while it is open. */
@RunWith(RobolectricTestRunner.class)
public class GameRecommandTest {
  @Test
  public void closingTheScreenLetsGoOfTheMainService() {
    MainService service = Robolectric.buildService(MainService.class).create().get();
    // The registration makes bindService hand the real binder to the activity's connection.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), MainService.class), service.onBind(null));
    Robolectric.buildActivity(GameRecommand.class).setup().pause().stop().destroy();
    assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
  }
}
