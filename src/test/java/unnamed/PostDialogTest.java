/*
 * Opens PostDialog on a bare activity with a handler that copies every message it receives. With
 * parent id 0 the dialog needs both a title and content, checked in that order with a toast for
 * each. A complete post reaches the AppServer and comes back as message 1 with the new id in arg1.
 * With the server_url preference pointing where nothing answers, the post ends in the failure
 * toast and no message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.R;
import com.ralvera.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Posting a question: the dialog's checks, then QA type=add through ApiClient and PostCallback. */
@RunWith(RobolectricTestRunner.class)
public class PostDialogTest {
  private final List<Message> received = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Message.obtain copies the message, because the looper recycles the original after
      // handleMessage returns.
      received.add(Message.obtain(msg));
    }
  };

  private PostDialog open(long parentId) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PostDialog dialog = new PostDialog(activity, parentId, "com.example.racing", handler);
    dialog.show();
    return dialog;
  }

  @Test
  public void aNewQuestionNeedsATitleAndContent() throws Exception {
    StandIns.server();
    PostDialog dialog = open(0);
    dialog.findViewById(R.id.btn_gc_post).performClick();
    // The title is checked first, so the content is left empty until the second click.
    assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
    dialog.titleInput.setText("Which car?");
    dialog.findViewById(R.id.btn_gc_post).performClick();
    assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aPostedQuestionComesBackWithItsNewId() throws Exception {
    StandIns.server();
    PostDialog dialog = open(0);
    dialog.titleInput.setText("Which car?");
    dialog.contentInput.setText("The red one is fastest.");
    dialog.findViewById(R.id.btn_gc_post).performClick();
    StandIns.await(() -> received.size() > 0);
    assertEquals(1, received.get(0).what);
    assertEquals(true, received.get(0).arg1 > 0);
  }

  @Test
  public void anUnreachableServerGivesTheFailureToast() throws Exception {
    StandIns.server();
    // Port 1 on localhost has no server, so the request fails; parent id 5 is posted with content
    // only.
    PrefsHelper.getPrefs().edit().putString("server_url", "http://localhost:1/").commit();
    PostDialog dialog = open(5);
    dialog.contentInput.setText("Me too");
    dialog.findViewById(R.id.btn_gc_post).performClick();
    StandIns.await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(received.isEmpty());
  }
}
