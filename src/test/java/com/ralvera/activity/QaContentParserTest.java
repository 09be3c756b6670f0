/*
 * Runs QaContentParser as a thread over an activity whose question content mixes text with one img
 * tag, and records each message it posts to the activity's handler as "what:obj". The parser reads
 * activity.questionAnswering and activity.handler, so both are set before start. The thread is
 * joined and must have ended; the main looper is then idled so the queued messages arrive in
 * order: what 3 carries text, and what 4 carries the image's src.
 */
package com.ralvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.model.QuestionAnswering;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The question screen splits a question's content into its texts and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class QaContentParserTest {
  @Test
  public void aPlainImageTagEndsAtItsBracket() throws Exception {
    QaActivity activity = Robolectric.buildActivity(QaActivity.class).get();
    activity.questionAnswering = new QuestionAnswering(new JSONObject().put("id", 7).put("title", "t")
        .put("quotes", "").put("content", "a<img src=\"x.png\">b").put("time", "").put("reply_count", 0)
        .put("userdata", new JSONObject()));
    List<String> parts = new ArrayList<>();
    activity.handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        parts.add(msg.what + ":" + msg.obj);
      }
    };
    QaContentParser parser = new QaContentParser(activity);
    parser.setDaemon(true);
    parser.start();
    parser.join(5000);
    assertFalse(parser.isAlive());
    // Messages posted from the parser thread wait in the main looper's queue until it is idled
    // here.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("3:a", "4:x.png", "3:b"), parts);
  }
}
