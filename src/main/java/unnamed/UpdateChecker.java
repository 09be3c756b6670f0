/*
 * Sends an UPDATE request through ApiClient, with this handler marked by setSilent. handleJson
 * compares the server's version_code with the installed versionCode, and only a strictly larger
 * number opens UpgradeActivity with the apk url and the optional texts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralvera.activity.UpgradeActivity;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * Asks the server for the app's newest version and, when it is newer than the installed one,
 * opens the upgrade screen for it.
 */
public final class UpdateChecker extends HttpResponseHandler 
{
	private final Context context;

	private UpdateChecker(Context context) 
	{
		this.context = context;
	}

	public static void checkUpdate(Context context) 
	{
		ApiClient.send(context, ApiEndpoint.UPDATE, new UpdateChecker(context).setSilent());
	}

	@Override
	public void handleJson(JSONObject json) 
	{
		try 
		{
			// For example, with 12 installed, a server value of 13 opens the upgrade screen, while
			// 12 or lower does nothing.
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (json.getInt("version_code") > installed) 
			{
				Intent intent = new Intent(context, UpgradeActivity.class);
				// apk_url is required: getString throws if it is missing, the catch below handles
				// that, and nothing opens. The other fields fall back to null.
				intent.putExtra("apkurl", json.getString("apk_url"));
				intent.putExtra("title", json.optString("title", null));
				intent.putExtra("content", json.optString("content", null));
				intent.putExtra("packagename", json.optString("package", null));
				// The flag is needed because the stored context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
