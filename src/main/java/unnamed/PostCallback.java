/*
 * Turns the server reply to a post into a handler message for whoever opened the PostDialog, or
 * into a failure toast.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.ralvera.net.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class PostCallback extends HttpResponseHandler{

	final PostDialog dialog;
	PostCallback(PostDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onFailure(Throwable paramThrowable) {
		Toast.makeText(this.dialog.getContext(), "发送失败", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		try {
			int i = jsonObject.getInt("code");
			// Only code 0 sends a message; e.g. code 0 and id 42 in a reply dialog (mode 2) give
			// what 2 and arg1 42.
			if (i == 0) {
				Message message = this.dialog.handler.obtainMessage(
						this.dialog.mode, jsonObject.getInt("id"), 0);
				this.dialog.handler.sendMessage(message);
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}

}
