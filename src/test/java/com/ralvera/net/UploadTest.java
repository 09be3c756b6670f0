package com.ralvera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import appserver.AppServer;
import com.ralvera.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shared picture goes up in resumable chunks through ApiClient; the reply reaches the handler on its looper. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
  @Test
  public void anUploadInterruptedAfterOneChunkResumesFromTheServersOffset() throws Exception {
    AppServer server = StandIns.server();
    Context context = RuntimeEnvironment.getApplication();
    File picture = new File(context.getFilesDir(), "shot.png");
    byte[] data = new byte[1200000];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) i;
    }
    FileOutputStream out = new FileOutputStream(picture);
    out.write(data);
    out.close();
    server.refuseChunks = 2;

    List<JSONObject> replies = new ArrayList<>();
    RequestParams params = new RequestParams();
    params.put("sns-type", "upload");
    params.put("sns-package_name", "com.example.racing");
    params.put("sns-title", "Street Racing");
    params.put("sns-path", picture.getPath());
    ApiClient.send(context, ApiEndpoint.SHAREIMG, params, new HttpResponseHandler() {
      @Override
      public void handleJson(JSONObject json) {
        replies.add(json);
      }
    });
    StandIns.await(() -> replies.size() == 1);

    JSONObject reply = replies.get(0);
    assertEquals(0, server.refuseChunks);
    assertEquals(0, reply.getInt("code"));
    assertEquals(1200000, reply.getJSONObject("upload").getInt("offset"));
    assertTrue(reply.getJSONObject("sns_template").getString("sina").startsWith("Street Racing "));
  }
}
