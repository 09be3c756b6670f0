/*
 * One shared instance polls the message endpoint from the main looper, sending lastFlag with each
 * request. Each reply or failure schedules the next poll through next: 30 s after messages arrive,
 * otherwise double the last wait, capped at ten minutes. Parsed messages go into MessageStore
 * under the current user id, and a new flag is saved to the preferences.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvera.model.CurrentUser;
import com.ralvera.model.GameMessage;
import com.ralvera.model.User;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.HttpResponseHandler;
import com.ralvera.net.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the user's new messages and keeps them in MessageStore for the game bar.
 * lastFlag marks the newest message received. The wait between polls doubles while nothing
 * new comes, up to ten minutes.
 */
public final class NotificationPoller extends HttpResponseHandler implements Runnable 
{
	public static String lastFlag = "";
	private static final long SHORT_INTERVAL = 30000L;
	private static final long LONG_INTERVAL = 600000L;
	/**
	 * Polls are posted on the main looper. Replies come back through handleJson or onFailure.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final NotificationPoller instance = new NotificationPoller();
	private static long interval = SHORT_INTERVAL;

	/**
	 * Polls now and at the short interval again, as when a game has started.
	 */
	public static void resetPollInterval(Context context) 
	{
		interval = SHORT_INTERVAL;
		// Removing any pending poll first means a reset never leaves two polls scheduled.
		handler.removeCallbacks(instance);
		handler.post(instance);
	}

	@Override
	public void run() 
	{
		RequestParams params = new RequestParams();
		params.put("flag", lastFlag);
		ApiClient.send(null, ApiEndpoint.MESSAGE, params, this);
	}

	@Override
	public void handleJson(JSONObject json) 
	{
		JSONArray list = json.optJSONArray("messages");
		int count = list == null ? 0 : list.length();
		// The cast narrows the id to the int key that MessageStore uses.
		int userId = (int) CurrentUser.getCurrentUserId();
		for (int i = 0; i < count; i++) 
		{
			JSONObject item = list.optJSONObject(i);
			GameMessage message = new GameMessage();
			message.id = item.optInt("id");
			message.type = item.optInt("type");
			// The null fallback keeps absent fields null, which MessageToast checks for the title.
			message.title = item.optString("title", null);
			message.content = item.optString("content", null);
			message.url = item.optString("url", null);
			message.gameData = item.optString("package", null);
			message.mode = item.optInt("mode");
			message.showSeconds = item.optInt("show");
			message.hideSeconds = item.optInt("hide");
			message.user = new User(item.optJSONObject("userdata"));
			// sortTime reuses the id, so messages order by id.
			message.sortTime = message.id;
			MessageStore.addMessage(userId, message);
		}
		// With no flag in the reply, lastFlag stays as it was and the next poll sends it again.
		if (json.has("flag")) 
		{
			lastFlag = json.optString("flag");
			CurrentUser.saveToPrefs("last_msg_flag", lastFlag);
		}
		next(count > 0);
	}

	@Override
	public void onFailure(Throwable error) 
	{
		super.onFailure(error);
		next(false);
	}

	private void next(boolean received) 
	{
		// The wait goes 30, 60, 120, 240, 480 and then 600 s for good; any reply that holds
		// messages resets it to 30 s.
		interval = received ? SHORT_INTERVAL : Math.min(interval * 2, LONG_INTERVAL);
		// Removing a pending poll keeps only one scheduled.
		handler.removeCallbacks(this);
		handler.postDelayed(this, interval);
	}
}
