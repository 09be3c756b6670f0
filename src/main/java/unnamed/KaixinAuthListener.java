/*
 * Handles the outcome of the Kaixin login started by KaixinHelper.authorize. On success it fetches
 * the user profile, maps its fields and the auth bundle into CurrentUser.bindAccount, and leaves
 * completion to KaixinLoginListener. Errors, including any thrown during that work, reach the
 * handler as message 2000. Cancel events are only logged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvera.model.CurrentUser;

import org.json.JSONObject;

final class KaixinAuthListener implements AuthListener {
    final KaixinHelper helper;
    final Context context;
    final Handler handler;

    KaixinAuthListener(KaixinHelper helper, Context context, Handler handler) {
        this.helper = helper;
        this.context = context;
        this.handler = handler;
    }

    public final void onAuthCancel() {
        Log.i("KaixinUtils", "onAuthCancel");
    }

    /**
     * Does nothing unless auth reports authorized. Any failure while fetching or parsing the user
     * is logged and reaches handler as an auth error.
     */
    public final void onAuthSucceed(Bundle bundle) {
        try {
            if (helper.auth.isAuthorized()) {
                JSONObject userObject = helper.fetchCurrentUser(context);
                // The JSON field names are produced by AppUtils.toShortName. getString throws if a
                // field is missing, which sends the flow to onAuthError.
                String userId = userObject.getString(AppUtils.toShortName("WGAQJ"));
                String nickname = userObject.getString(AppUtils.toShortName("aNTo2Pg=="));

                int gender = userObject.getInt(AppUtils.toShortName("cPjw3PTwr"));
                String sex = "";
                // A gender of 0 maps to m, 1 maps to f, and any other value maps to n.
                switch (gender) {
                    case 0: {
                        sex = "m";
                        break;
                    }
                    case 1: {
                        sex = "f";
                        break;
                    }
                    default: {
                        sex = "n";
                        break;
                    }
                }

                // The optional fields fall back to empty strings when they are absent.
                String city = userObject.optString(AppUtils.toShortName("mND4jLg=="));
                String userPic = userObject.optString(AppUtils.toShortName("AEhUPCRQ="), "");
                String desc = userObject.optString(AppUtils.toShortName("iPzw0PGZj"), "");
                // The whole auth bundle is turned into one string, which is passed through
                // Base64.encode using the platform default charset before binding.
                String openId = AppUtils.bundleToString(bundle);

                CurrentUser.bindAccount(context, userId, "kaixin", nickname, new String(Base64.encode(openId.getBytes())), sex, city, userPic, desc, new KaixinLoginListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // e.getMessage() can be null, and that value then becomes msg.obj.
            onAuthError(new AuthError(e.getMessage()));
        }
    }

    public final void onAuthError(AuthError error) {
        Log.i("KaixinUtils", "onAuthError");
        Message msg = Message.obtain();
        msg.obj = error.getMessage();
        // 2000 is the error code the handler receives; success arrives later as 1020 from
        // KaixinLoginListener.
        msg.what = 2000;
        handler.sendMessage(msg);
    }

    public final void onAuthCancelLogin() {
        Log.i("KaixinUtils", "onAuthCancelLogin");
    }
}
