package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvera.Application;
import com.ralvera.activity.UploadActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in part: the four social networks' sign-in and posting services can't be had, so the
 * stand-ins keep their tokens in the "User" preferences and write each post as one JSON line
 * {network, text, picture} to files/sns_outbox.txt, where a run can read it back.
 */
final class SnsOutbox 
{
	static File file() 
	{
		return new File(Application.getContext().getFilesDir(), "sns_outbox.txt");
	}

	/**
	 * Records a post; a network that is not signed in refuses it.
	 */
	static synchronized void post(String network, String token, String text, String picture) throws Exception 
	{
		if (token == null) 
		{
			throw new Exception(network + ": not signed in");
		}
		if (picture != null && !new File(picture).isFile()) 
		{
			throw new Exception(network + ": no picture at " + picture);
		}
		FileWriter out = new FileWriter(file(), true);
		try 
		{
			out.write(new JSONObject().put("network", network).put("text", text)
				.put("picture", picture == null ? "" : picture).toString() + "\n");
		} 
		finally 
		{
			out.close();
		}
	}

	static String token(String network) 
	{
		return Application.getContext().getSharedPreferences("User", 0).getString(network, null);
	}

	static void saveToken(String network, String token) 
	{
		Application.getContext().getSharedPreferences("User", 0).edit().putString(network, token).commit();
	}

	/**
	 * Comes back to UploadActivity with the network's snsschema link, as the service's sign-in
	 * page does once the user approved the app.
	 */
	static void returnToApp(Context context, String network, boolean newTask) 
	{
		Intent intent = new Intent(context, UploadActivity.class);
		intent.setData(Uri.parse("snsschema://" + network));
		if (newTask) 
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A new token, as the service would issue after the user approved the app.
	 */
	static String issue(String network) 
	{
		return network + "-" + Long.toHexString(System.nanoTime());
	}
}
