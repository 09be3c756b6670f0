/*
 * Builds QuestionAnswering objects from JSON shaped like the server's and checks the content
 * preview, the author's fields and a Parcel round trip. question() varies only the content; the
 * other fields are fixed so the author and quotes can be checked.
 */
package com.ralvera.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A question as the server sends it: its preview, its author, and the copy handed to the question screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnsweringTest {
  private static QuestionAnswering question(String content) throws Exception {
    return new QuestionAnswering(new JSONObject().put("id", 7).put("title", "Stuck on level 7")
        .put("quotes", "[quotes]hi[/quotes]").put("content", content).put("time", "2026-12-16").put("reply_count", 2)
        .put("userdata", new JSONObject().put("id", 3).put("nick", "ann").put("followers", 5)));
  }

  @Test
  public void aPlainImageTagIsLeftOutOfThePreview() throws Exception {
    // Tags add nothing to the preview: "a", tag, "b", tag, "c" gives "ab", so the preview ends at
    // the second tag, and a leading tag leaves just "b".
    assertEquals("ab", question("a<img src=\"x.png\">b<img src=\"y.png\">c").getContentPreview().toString());
    assertEquals("b", question("<img src=\"x.png\">b").getContentPreview().toString());
  }

  @Test
  public void anAuthorWithoutAPictureKeepsTheFieldsAfterIt() throws Exception {
    assertEquals(5, question("a").author.followersCount);
  }

  @Test
  public void theCopyHandedOnInAParcelKeepsItsQuotes() throws Exception {
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(question("a"), 0);
    // The read position must go back to 0 before the parcel is read.
    parcel.setDataPosition(0);
    QuestionAnswering copy = parcel.readParcelable(QuestionAnswering.class.getClassLoader());
    assertEquals("[quotes]hi[/quotes]", copy.quotes);
    assertEquals("a", copy.content);
    assertEquals("ann", copy.author.getNickName());
  }
}
