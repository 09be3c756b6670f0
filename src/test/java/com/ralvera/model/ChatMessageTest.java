/*
 * Posts a comment through ApiClient to the COMMENT endpoint, then lists the comments for the same
 * resource and reads the first one into a ChatMessage. Both calls go through call(), which blocks
 * until the handler has received one JSON reply. The author expected in the header depends on
 * whether CurrentUser is logged in.
 */
package com.ralvera.model;

import static org.junit.Assert.assertEquals;

import com.ralvera.StandIns;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.HttpResponseHandler;
import com.ralvera.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A comment posted to the server comes back in the list, with its author for the header. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {
  /**
   * The handler runs asynchronously, so the list is filled from the callback and polled; only the
   * first reply is returned.
   */
  private static JSONObject call(RequestParams params) throws Exception {
    List<JSONObject> replies = new ArrayList<>();
    ApiClient.send(RuntimeEnvironment.getApplication(), ApiEndpoint.COMMENT, params, new HttpResponseHandler() {
      @Override
      public void handleJson(JSONObject json) {
        replies.add(json);
      }
    });
    StandIns.await(() -> replies.size() == 1);
    return replies.get(0);
  }

  @Test
  public void aPostedCommentComesBackWithItsAuthor() throws Exception {
    StandIns.server();
    RequestParams add = new RequestParams();
    add.put("type", "add");
    add.put("package_name", "com.example.racing");
    add.put("resource_type", "img");
    add.put("resource_id", "41");
    add.put("content", "Nice run!");
    // A code of 0 is the server's success reply for the add.
    assertEquals(0, call(add).getInt("code"));

    RequestParams list = new RequestParams();
    list.put("type", "getlistbyresource");
    list.put("resource_type", "img");
    list.put("resource_id", "41");
    list.put("page", "1");
    ChatMessage comment = new ChatMessage(call(list).getJSONArray("comments").getJSONObject(0));
    assertEquals("Nice run!", comment.content);
    String author = CurrentUser.isLoggedIn() ? CurrentUser.getIdentity() : "guest";
    assertEquals(author + " 说:", comment.getHeader().toString());
  }
}
