package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.InputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Kaixin sign-in and API service, which can't be had. login issues a token and
 * reports it to the listener as the service's page would; /users/me.json answers for the
 * signed-in user; /records/add.json posts to the outbox (SnsOutbox) with the photo saved beside it.
 */
public final class KaixinAuth 
{
	private static KaixinAuth instance;
	private String accessToken;

	public static synchronized KaixinAuth getInstance() 
	{
		if (instance == null) 
		{
			instance = new KaixinAuth();
		}
		return instance;
	}

	public boolean isAuthorized() 
	{
		return accessToken != null;
	}

	public void login(Context context, String[] scopes, AuthListener listener) 
	{
		accessToken = SnsOutbox.issue("kaixin");
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("scope", android.text.TextUtils.join(",", scopes));
		listener.onAuthSucceed(values);
	}

	/**
	 * Restores the saved session.
	 */
	public void fetchCurrentUser(Context context) 
	{
		accessToken = SnsOutbox.token("kaixin");
	}

	public void saveSession(Context context) 
	{
		SnsOutbox.saveToken("kaixin", accessToken);
	}

	public String request(Context context, String path, Bundle params, String method) throws Exception 
	{
		if (accessToken == null) 
		{
			return new JSONObject().put("error", "not signed in").toString();
		}
		if (!"/users/me.json".equals(path)) 
		{
			return new JSONObject().put("error", "no such call " + path).toString();
		}
		return new JSONObject().put("uid", accessToken).put("name", accessToken).put("gender", 2)
			.put("city", "").put("intro", "").toString();
	}

	public String request(Context context, String path, Bundle params, Map files) throws Exception 
	{
		if (!"/records/add.json".equals(path)) 
		{
			return new JSONObject().put("error", "no such call " + path).toString();
		}
		File photo = new File(context.getFilesDir(), "kaixin-" + System.nanoTime());
		InputStream in = (InputStream) files.get("filename");
		FileOutputStream out = new FileOutputStream(photo);
		try 
		{
			out.write(AppUtils.readAllBytes(in));
		} 
		finally 
		{
			out.close();
			in.close();
		}
		try 
		{
			SnsOutbox.post("kaixin", accessToken, params.getString("content"), photo.getPath());
		} 
		catch (Exception e) 
		{
			return new JSONObject().put("error", e.getMessage()).toString();
		}
		return new JSONObject().put("rid", photo.getName()).toString();
	}
}
