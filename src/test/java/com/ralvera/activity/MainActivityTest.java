/*
 * Robolectric tests of MainActivity after create and start. They cover help pages on the first
 * run, the sound toggle persisting, tab switching with separate page indexes, the exit
 * confirmation, and the upgrade screen opened from the server's version. Each test first points
 * the settings at StandIns.server. Tests that need the main screen call PermissionUtils.clearHelp
 * first; the first-run test does not, so it sees help.
 */
package com.ralvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralvera.R;
import com.ralvera.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PermissionUtils;

/** The main screen as the launcher opens it (created and started; its resume saves a behaviour row through the hidden SQL). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Before
  public void pointAtStandIns() throws Exception {
    StandIns.server();
  }

  private MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).create().start().get();
  }

  private static int shownResource(View view) {
    // getCreatedFromResId returns the resource the drawable was loaded from, so images can be
    // compared by id.
    return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void firstRunHelpPagesSwipeAndCloseIntoTheGames() throws Exception {
    MainActivity activity = start();
    assertTrue(activity.helpShowing);
    // There are four help pages. Selecting page 2 shows page1_sel on indicator 2 and page1_nor on
    // the others.
    assertEquals(4, activity.helpPages.getChildCount());

    activity.helpPages.setCurrentPage(2);
    assertEquals(R.drawable.page1_sel, shownResource(activity.helpPageFlagLayout.getChildAt(2)));
    assertEquals(R.drawable.page1_nor, shownResource(activity.helpPageFlagLayout.getChildAt(0)));

    // Clicking page 3, the last one, ends help. Afterwards helpPages is null, tab 1 is current,
    // and help will not be shown again.
    activity.helpPages.getChildAt(3).performClick();
    StandIns.await(() -> !activity.helpShowing);
    assertNull(activity.helpPages);
    assertEquals(1, activity.currentTab);
    assertFalse(PermissionUtils.shouldShowHelp(activity));
  }

  @Test
  public void soundToggleIsKeptAndShownOnTheNextStart() {
    PermissionUtils.clearHelp(org.robolectric.RuntimeEnvironment.getApplication());
    MainActivity activity = start();
    activity.findViewById(R.id.btn_soundoff).performClick();
    assertTrue(PermissionUtils.isSoundOffEnabled(activity));
    // The first toggle ever explains itself in popup type 1.
    assertEquals(1, activity.alertType);

    // A second activity reads the stored toggle, so it starts with soundOn true and shows the
    // soundoff_sel image.
    MainActivity again = start();
    assertTrue(again.soundOn);
    assertEquals(R.drawable.soundoff_sel, shownResource(again.findViewById(R.id.img_soundoff)));
  }

  @Test
  public void otherAppsTabShowsItsPagesAndKeepsThePageIndex() throws Exception {
    PermissionUtils.clearHelp(org.robolectric.RuntimeEnvironment.getApplication());
    MainActivity activity = start();
    // Waiting for myGamesLoadable lets the first tab finish loading before the tab switch.
    StandIns.await(() -> activity.myGamesLoadable);
    activity.findViewById(R.id.otherAppBtn).performClick();
    assertEquals(2, activity.currentTab);
    assertEquals(View.VISIBLE, activity.contentOtherLayout.getVisibility());
    assertEquals(View.GONE, activity.contentLayout.getVisibility());

    // Two children are added so that page 1 exists. Moving to it changes only otherGamePageIndex,
    // and myGamePageIndex stays 0.
    activity.contentOtherLayout.addView(new View(activity));
    activity.contentOtherLayout.addView(new View(activity));
    activity.contentOtherLayout.setCurrentPage(1);
    assertEquals(1, activity.otherGamePageIndex);
    assertEquals(0, activity.myGamePageIndex);
  }

  @Test
  public void backAsksBeforeLeaving() throws Exception {
    PermissionUtils.clearHelp(org.robolectric.RuntimeEnvironment.getApplication());
    MainActivity activity = start();
    // Back does not finish at once; it shows a dialog, and only the positive button leads to
    // finishing.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertFalse(activity.isFinishing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // await gives the finish time to happen on a later pass of the main looper.
    StandIns.await(activity::isFinishing);
  }

  @Test
  public void aNewerVersionOnTheServerOpensTheUpgrade() throws Exception {
    MainActivity activity = start();
    // The upgrade intent starts only after the update reply arrives, so the test polls for it; the
    // server is expected to report a higher version_code than the installed one.
    StandIns.await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
    Intent upgrade = shadowOf(activity.getApplication()).getNextStartedActivity();
    assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
    assertTrue(upgrade.getStringExtra("apkurl").endsWith("/files/com.ralvera.apk"));
  }
}
