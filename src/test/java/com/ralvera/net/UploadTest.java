/*
 * Shares a file of 1,200,000 random bytes through ApiClient's SHAREIMG endpoint against the
 * AppServer, whose refuseChunks counter makes it reject that many chunk requests. share() blocks
 * until the handler gets either a JSON reply or a failure, so an empty list means the upload
 * failed. The tests check that an interrupted upload resumes from the server's offset. They also
 * check that a second share after a failed one ends with the server holding exactly the file's
 * bytes.
 */
package com.ralvera.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import appserver.AppServer;
import com.ralvera.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shared picture goes up in resumable chunks through ApiClient; the reply reaches the handler on its looper. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
  /**
   * Random with a fixed seed makes the contents repeatable, and every call overwrites the same
   * shot.png.
   */
  private static File picture(int seed) throws Exception {
    File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
    byte[] data = new byte[1200000];
    new Random(seed).nextBytes(data);
    FileOutputStream out = new FileOutputStream(picture);
    out.write(data);
    out.close();
    return picture;
  }

  /** Shares the picture and returns the replies the handler got: one JSON object, or none after a failure. */
  private static List<JSONObject> share(File picture) throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    List<JSONObject> replies = new ArrayList<>();
    // A one-element array lets the anonymous handler set a flag that the waiting lambda can read.
    boolean[] ended = new boolean[1];
    RequestParams params = new RequestParams();
    params.put("sns-type", "upload");
    params.put("sns-package_name", "com.example.racing");
    params.put("sns-title", "Street Racing");
    params.put("sns-path", picture.getPath());
    ApiClient.send(context, ApiEndpoint.SHAREIMG, params, new HttpResponseHandler() {
      @Override
      public void handleJson(JSONObject json) {
        replies.add(json);
        ended[0] = true;
      }

      @Override
      public void onFailure(Throwable error) {
        ended[0] = true;
      }
    });
    StandIns.await(() -> ended[0]);
    return replies;
  }

  @Test
  public void anUploadInterruptedAfterOneChunkResumesFromTheServersOffset() throws Exception {
    AppServer server = StandIns.server();
    File picture = picture(1);
    server.refuseChunks = 2;

    List<JSONObject> replies = share(picture);
    JSONObject reply = replies.get(0);
    // refuseChunks back at 0 shows that both refusals were used up and the upload still finished;
    // offset 1200000 is the full file length.
    assertEquals(0, server.refuseChunks);
    assertEquals(0, reply.getInt("code"));
    assertEquals(1200000, reply.getJSONObject("upload").getInt("offset"));
    assertTrue(reply.getJSONObject("sns_template").getString("sina").startsWith("Street Racing "));
  }

  @Test
  public void sharingAgainAfterAFailedUploadGoesOnFromWhatTheServerHolds() throws Exception {
    AppServer server = StandIns.server();
    File picture = picture(7);
    server.refuseChunks = 100;
    assertEquals(0, share(picture).size());
    // With refusals off, the next share must continue from whatever partial data the server kept
    // and still end byte for byte equal.
    server.refuseChunks = 0;

    JSONObject reply = share(picture).get(0);
    try (InputStream held = new URL(reply.getString("url")).openStream()) {
      assertArrayEquals(Files.readAllBytes(picture.toPath()), held.readAllBytes());
    }
  }
}
