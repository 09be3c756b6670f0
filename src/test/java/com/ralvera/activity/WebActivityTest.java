/*
 * Starts WebActivity with a page address in the path extra, and checks that its WebView loaded
 * that address with "?&ver=1" appended and that the title bar is hidden. It then hands a snsschema
 * link to the WebViewClient, which claims it, starts UploadActivity with that link as its data and
 * finishes the activity.
 */
package com.ralvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralvera.R;
import com.ralvera.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app page: its address gets the app's version, and a sign-in link goes to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
  @Test
  public void loadsThePageAndHandsSignInLinksToTheShareScreen() throws Exception {
    String page = StandIns.server().url() + "page/racing-news";
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("path", page);
    WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    WebView web = (WebView) activity.findViewById(R.id.web1);
    assertEquals(page + "?&ver=1", shadowOf(web).getLastLoadedUrl());
    assertEquals(View.GONE, activity.findViewById(R.id.title_wrapper).getVisibility());

    // A true result means the WebView does not load the link itself; the intent it started is read
    // from the activity's shadow next.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "snsschema://sina"));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(UploadActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("snsschema://sina", started.getDataString());
    assertTrue(activity.isFinishing());
  }
}
