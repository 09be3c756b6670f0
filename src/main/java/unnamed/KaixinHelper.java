/*
 * Wraps KaixinAuth for login and two API calls. authorize starts a login with the basic and
 * create_records scopes, fetchCurrentUser reads the signed-in user's profile, and addRecord posts
 * text with a photo. Both calls turn an error found by ResponseParser into a thrown Exception;
 * otherwise they return the response as JSON. startUploadActivity opens UploadActivity with a
 * kaixin schema URI.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ralvera.activity.UploadActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class KaixinHelper {

    private static KaixinHelper instance = null;

    /**
     * The constructor is public, so instances besides the getInstance one can exist; each takes
     * KaixinAuth.getInstance().
     */
    public KaixinHelper() {
        auth = KaixinAuth.getInstance();
    }

	public static synchronized KaixinHelper getInstance() {
		if (instance == null) {
            instance = new KaixinHelper();
		}
		return instance;
	}

    public static void startUploadActivity(Context context, boolean flag) {
        Intent intent = new Intent(context, UploadActivity.class);
        String kaixinSchema = "snsschema://kaixin";
        intent.setData(Uri.parse(kaixinSchema));
        // Android requires FLAG_ACTIVITY_NEW_TASK when the activity is started from a context that
        // is not an Activity.
        if (flag) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

	public KaixinAuth auth;

	public JSONObject fetchCurrentUser(Context context) throws Exception {
        Bundle bundle = new Bundle();
        // These are the fields that KaixinAuthListener reads from the response.
        bundle.putString("fields", "uid,name,gender,city,intro");

        String response = auth.request(context, "/users/me.json", bundle, "GET");

        ApiError error = ResponseParser.parseError(response);
        if (error != null) {
            throw new Exception(error.getMessage());
        }
        return new JSONObject(response);
	}

	public JSONObject addRecord(Context context, String content, String localPhotoPath)
			throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);

        Map fileMap = new HashMap();
        // A missing file makes FileInputStream throw here, before any request is sent.
        InputStream fileStream = new FileInputStream(new File(localPhotoPath));
        fileMap.put("filename", fileStream);

        String response = auth.request(context, "/records/add.json", bundle, fileMap);

        ApiError error = ResponseParser.parseError(response);
        if (error != null) {
            throw new Exception(error.getMessage());
        }

		return new JSONObject(response);
	}

	public void authorize(Context context, Handler handler) {
        String[] scopes = {"basic", "create_records"};
        KaixinAuth.getInstance().login(context, scopes, new KaixinAuthListener(this, context, handler));
	}
}
