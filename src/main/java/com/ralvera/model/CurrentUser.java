/*
 * Keeps the signed-in user as a process-wide singleton built from server JSON, and saves and
 * restores it through the User shared preferences. applyUserData creates the instance from the
 * userdata object and hands the whole JSON to a prefs writer. restoreSession reloads tokens for
 * several social services and the saved user JSON, then pings the user endpoint. The static
 * accessors do nothing, or return null or -1, when no instance exists.
 */
package com.ralvera.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralvera.Application;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppUtils;
import unnamed.KaixinHelper;
import unnamed.NotificationPoller;
import unnamed.RenrenAlbumManager;
import unnamed.StringUtils;
import unnamed.TencentAuth;
import unnamed.WeiboManager;

public class CurrentUser extends User {
  /**
   * Assigned only by applyUserData, and set back to null when applying data fails.
   */
  private static CurrentUser instance;
  private static boolean initialized = false;

  private String identity = "";
  private String secondaryIdentity = "";
  private Boolean facebookConnected = false;
  private Boolean twitterConnected = false;
  private int newNotifications = 0;
  private boolean ready = false;
  private static List pendingListeners = new LinkedList();

  private CurrentUser(JSONObject json) throws JSONException {
    super(json);
    // identity is required, because getString throws JSONException when it is absent; s_identity
    // and the flags are optional.
    this.identity = StringUtils.trimToNull(json.getString("identity"));

    if (json.has("s_identity"))
      this.secondaryIdentity = StringUtils.trimToNull(json.getString("s_identity"));

    if (json.has("facebook_connected")) {
      this.facebookConnected = json.getBoolean("facebook_connected");
    }
    if (json.has("twitter_connected")) {
      this.twitterConnected = json.getBoolean("twitter_connected");
    }
    
    if (json.has("new_notifications")) {
      this.newNotifications = json.getInt("new_notifications");
    }

    initialized = true;
  }

  /**
   * An instance whose identity is null or empty counts as no user, so isLoggedIn is false while
   * the static getters still read that instance.
   */
  public static CurrentUser getCurrent() {
    if(instance != null && (instance.identity == null || "".equals(instance.identity)))
      return null;
    return instance;
  }

  public static void bindAccount(Context c, String identity, String platform, String platformId, String avatar, String location, String nick, String appVersion, String channel, ResultCallback responseHandler) {
    // The caller's callback is wrapped in a LoginResponseHandler together with the channel.
    LoginResponseHandler responseHandler1 = new LoginResponseHandler(channel, responseHandler);
    RequestParams params = new RequestParams();
    // Parameter names go through AppUtils.toShortName; apart from the first pair, each value is an
    // argument of this method.
    params.put(AppUtils.toShortName("bLCEoPQ=="), AppUtils.toShortName("rKiEmLA=="));
    params.put(AppUtils.toShortName("wPiQp"), identity);
    params.put(AppUtils.toShortName("0eWNuVXljfm8="), platform);
    params.put(AppUtils.toShortName("FEhUfFw=="), platformId);
    params.put(AppUtils.toShortName("6f2J/U2dpdQ=="), avatar);
    params.put(AppUtils.toShortName("aLig+KQQ6KT46"), nick);
    params.put(AppUtils.toShortName("2fXtteldsbXxpYWRhZm5n"), appVersion);
    params.put(AppUtils.toShortName("1fnhueVR4bnM="), location);
    params.put(AppUtils.toShortName("vJSEtKykTOT4g"), channel);
    ApiClient.send(c, ApiEndpoint.USER_BIND, params, responseHandler1);
  }

  public static void updateNick(String newNick) {
    if(instance != null)
      instance.setNickName(newNick);
  }

  public static void saveToPrefs(String key, String value) {
    // Writes one string into the User preferences through StringPrefWriter.
    new StringPrefWriter("User", key, value).execute();
  }

  public static void applyUserData(JSONObject json) {
    try {
      Log.i("CurrentUser", "user data applied");
      // A missing userdata object throws here and leaves the instance null.
      JSONObject userData = json.getJSONObject("userdata");
      // An existing instance is kept, so later calls update only the stored preferences, not the
      // in-memory user.
      if(instance == null) {
        instance = new CurrentUser(userData);
      }
      // restoreSession feeds the saved user string back into this method, so what is stored must
      // keep the same userdata wrapper.
      new UserPrefsWriter("User", json).execute();
      initialized = true;

      for (Object listener : pendingListeners) {
        CurrentUser.getCurrent();
      }

    } catch (Exception e) {
      e.printStackTrace();
      // Any failure clears the user, including a constructor exception, so getCurrent returns null
      // afterwards.
      instance = null;
    }
  }

  public static long getCurrentUserId() {
    // -1 stands for no user.
    return instance == null ? -1L : instance.getUserId();
  }

  public static void updateIcon(String url) {
    if(instance != null)
      instance.setAvatarUrl(url);
  }

  public static String getIdentity() {
    return instance == null ? null : instance.identity;
  }

  public static void setIdentity(String newIdentity) {
    if(instance != null) {
      instance.identity = newIdentity;
    }
  }

  public static String getSecondaryIdentity() {
    return instance == null ? null : instance.secondaryIdentity;
  }

  public static void setSecondaryIdentity(String identity) {
    if(instance != null)
      instance.secondaryIdentity = identity;
  }

  public static String getPref(String column) {
    SharedPreferences prefs = Application.getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
    return prefs.getString(column, null);
  }

  /**
   * Returns null without a user. The id is written as a JSON string, and a null name, nick or
   * avatar becomes the text null through String.valueOf. The result uses the userdata wrapper that
   * applyUserData reads.
   */
  public static JSONObject toJson() {
    JSONObject jsonObject = null;
    if(instance != null) {
      StringBuffer builder = 
        new StringBuffer("{\"userdata\":{")
          .append("\"id\":\"").append(instance.getUserId()).append("\",")
          .append("\"name\":").append(JSONObject.quote(String.valueOf(instance.getUserName()))).append(",")
          .append("\"nick\":").append(JSONObject.quote(String.valueOf(instance.getNickName()))).append(",")
          .append("\"ico\":{\"url\":").append(JSONObject.quote(String.valueOf(instance.getAvatarUrl()))).append("},")
          .append("\"identity\":");
      builder.append(JSONObject.quote(instance.identity));
      builder.append(",");

      builder.append("\"s_identity\":");
      builder.append(JSONObject.quote(instance.secondaryIdentity));
      builder.append("}}");

      // The text is parsed back into a JSONObject; a parse failure leaves the result null.
      try {
        JSONTokener tokener = new JSONTokener(builder.toString());
        jsonObject = (JSONObject) tokener.nextValue();
      } catch (JSONException e) {
        // ignore
      }
    }
    return jsonObject;
  }

  public static boolean isLoggedIn() {
    return (getCurrent() != null);
  }

  public static void restoreSession() {
    // Every value here comes from the User preferences; missing tokens are passed on as null, and
    // the message flag defaults to empty.
    NotificationPoller.lastFlag = com.ralvera.Application.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).getString("last_msg_flag", "");

    String sinaAccessToken = com.ralvera.Application.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).getString("sina", null);
    WeiboManager.getInstance().parseAccessToken(sinaAccessToken);

    String tencentAccessToken = com.ralvera.Application.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).getString("tencent", null);
    TencentAuth.getInstance().setAccessToken(tencentAccessToken, 0);

    // Initialize kaixin auth
    Context context = com.ralvera.Application.getContext();
    KaixinHelper.getInstance().auth.fetchCurrentUser(context);

    // Initialize renren auth
    RenrenAlbumManager rm = RenrenAlbumManager.getInstance();
    rm.client.init(context);
    rm.loadAlbumId(context);

    //restore available user data in prefs
    String userData = com.ralvera.Application.getContext().getSharedPreferences("User", Context.MODE_PRIVATE).getString("user", null);
    // Blank or absent saved data leaves the user unset and skips the server ping.
    if (userData != null && userData.trim().length() > 0) {
      try {
        applyUserData((JSONObject) new JSONTokener(userData).nextValue());
      } catch (JSONException e) {
        e.printStackTrace();
      }

      //ping our server if user identity not null
      if (CurrentUser.getIdentity() != null) {
        CurrentUserResponseHandler responseHandler = new CurrentUserResponseHandler();
        ApiClient.send(null, ApiEndpoint.USER, responseHandler);
      }
    }
  }

  /**
   * Only ever set to true, by the constructor or by applyUserData; it stays true even after the
   * instance is cleared.
   */
  public static boolean isInitialized() {
    return initialized;
  }
}
