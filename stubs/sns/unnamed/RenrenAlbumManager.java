package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Renren sign-in and photo album service, which can't be had. Signing in goes the
 * way the app drives it: startUpload comes back to UploadActivity with the snsschema://renren
 * link, whose authorize issues a token and reports 1030. Photos go to the outbox (SnsOutbox).
 */
public final class RenrenAlbumManager 
{
	private static RenrenAlbumManager instance;
	public final Client client = new Client();
	private String albumId;

	/**
	 * The signed-in session.
	 */
	public static final class Client 
	{
		String accessToken;

		public void init(Context context) 
		{
			accessToken = SnsOutbox.token("renren");
		}

		public boolean isSessionValid() 
		{
			return accessToken != null;
		}

		public boolean isAuthorized() 
		{
			return isSessionValid();
		}
	}

	public static synchronized RenrenAlbumManager getInstance() 
	{
		if (instance == null) 
		{
			instance = new RenrenAlbumManager();
		}
		return instance;
	}

	public void loadAlbumId(Context context) 
	{
		albumId = client.accessToken == null ? null : "album-" + client.accessToken;
	}

	public void startUpload(Context context, boolean newTask) 
	{
		SnsOutbox.returnToApp(context, "renren", newTask);
	}

	public void authorize(Activity activity, Handler handler) 
	{
		client.accessToken = SnsOutbox.issue("renren");
		SnsOutbox.saveToken("renren", client.accessToken);
		loadAlbumId(activity);
		handler.sendEmptyMessage(1030);
	}

	public void uploadPhoto(String caption, String picture) throws Exception 
	{
		SnsOutbox.post("renren", client.accessToken, caption, picture);
	}
}
