package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.weibo.net.Weibo;

/**
 * Stand-in for the Sina Weibo sign-in and posting service, which can't be had. Signing in goes the
 * way the app drives it: openUploadActivity comes back to UploadActivity with the
 * snsschema://sina link, whose authorize issues a token and reports 1000. Posts go to the outbox
 * (SnsOutbox).
 */
public final class WeiboManager 
{
	private static WeiboManager instance;

	public static synchronized WeiboManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new WeiboManager();
		}
		return instance;
	}

	/**
	 * Restores a saved session; null leaves the user signed out.
	 */
	public void parseAccessToken(String token) 
	{
		Weibo.getInstance().setAccessToken(token);
	}

	public void openUploadActivity(Context context, boolean newTask) 
	{
		SnsOutbox.returnToApp(context, "sina", newTask);
	}

	public void authorize(Activity activity, Handler handler) 
	{
		String token = SnsOutbox.issue("sina");
		SnsOutbox.saveToken("sina", token);
		Weibo.getInstance().setAccessToken(token);
		handler.sendEmptyMessage(1000);
	}

	public void publishStatus(Context context, String text, String lat, String lon) throws Exception 
	{
		SnsOutbox.post("sina", Weibo.getInstance().getAccessToken(), text, null);
	}

	public static void uploadStatusWithPic(Context context, String picture, String text, String lat, String lon) throws Exception 
	{
		SnsOutbox.post("sina", Weibo.getInstance().getAccessToken(), text, picture);
	}
}
