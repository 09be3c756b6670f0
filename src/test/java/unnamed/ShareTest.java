package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvera.R;
import com.ralvera.StandIns;
import com.ralvera.activity.UploadActivity;
import com.ralvera.activity.UploadViews;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;
import com.ralvera.net.ShareRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share panel: signing in to a network, then posting the screenshot to the chosen networks. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  /**
   * Keys each post by its network field, so a later line for the same network replaces an earlier
   * one and the map holds at most one post per network. A missing file gives an empty map, which
   * keeps the first test's await polling instead of failing.
   */
  private static Map<String, JSONObject> outbox(Context context) throws Exception {
    Map<String, JSONObject> posts = new HashMap<>();
    File file = new File(context.getFilesDir(), "sns_outbox.txt");
    if (file.exists()) {
      for (String line : Files.readAllLines(file.toPath())) {
        JSONObject post = new JSONObject(line);
        posts.put(post.getString("network"), post);
      }
    }
    return posts;
  }

  @Test
  public void signingInToSinaSendsTheScreenshotToBothChosenNetworks() throws Exception {
    StandIns.server();
    Context context = RuntimeEnvironment.getApplication();
    File shot = new File(context.getFilesDir(), "shot.png");
    FileOutputStream out = new FileOutputStream(shot);
    // Four arbitrary bytes: the posts are checked only for this file's path, so the file just has
    // to exist.
    out.write(new byte[] {1, 2, 3, 4});
    out.close();
    // Renren was signed in before; its session comes back as at the app's start.
    context.getSharedPreferences("User", 0).edit().putString("renren", "renren-1").commit();
    // Runs after the commit, so the stored renren value is already there when the client
    // initialises.
    RenrenAlbumManager.getInstance().client.init(context);

    RequestParams params = new RequestParams();
    params.put("sns-type", "upload");
    params.put("sns-package_name", "com.example.racing");
    params.put("sns-title", "Street Racing");
    params.put("sns-path", shot.getPath());
    ShareManager share = ShareManager.getInstance();
    // The request and the title are shared state on ShareManager's singleton, and both are set
    // before the activity is built, because the sign-in below is expected to post with them.
    share.requestHandler = new ShareRequest(ApiEndpoint.SHAREIMG, params, new ShareUploadCallback(context, shot.getPath(), null));
    share.title = "Beat level 7!";

    Intent signIn = new Intent(context, UploadActivity.class).setData(Uri.parse("snsschema://sina"));
    Robolectric.buildActivity(UploadActivity.class, signIn).setup();
    // Waits for two distinct networks. Because outbox keys by network, repeated posts to one
    // network cannot satisfy this.
    StandIns.await(() -> outbox(context).size() == 2);

    Map<String, JSONObject> posts = outbox(context);
    for (String network : new String[] {"sina", "renren"}) {
      // Matches the text against ShareManager.title, not the sns-title parameter, and requires the
      // picture to be the screenshot's path for Sina and for the earlier Renren session alike.
      assertTrue(posts.get(network).getString("text").contains("Beat level 7!"));
      assertEquals(shot.getPath(), posts.get(network).getString("picture"));
    }
  }

  @Test
  public void theKaixinRowSignsInToKaixin() throws Exception {
    StandIns.server();
    Context context = RuntimeEnvironment.getApplication();
    View panel = View.inflate(context, R.layout.share_dialog, null);
    UploadViews views = UploadActivity.createViewHolder(panel, context);
    ShareToast chooser = new ShareToast(views, context, true, null);
    chooser.addToWindow();

    chooser.findViewById(R.id.kaixinWrapper).performClick();
    // Robolectric's getNextStartedActivity removes the intent it returns, so the second call sees
    // only the intent started by the Renren row's click.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("snsschema://kaixin", started.getDataString());
    chooser.findViewById(R.id.renrenWrapper).performClick();
    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("snsschema://renren", started.getDataString());
  }
}
