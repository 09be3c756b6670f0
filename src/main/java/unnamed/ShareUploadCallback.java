/*
 * Handles the server reply to a screenshot upload. A code of 0 shows the success toast and, when
 * any of the four ShareManager service flags is set, hands the returned url and sns_template to
 * GameBar.startReport with this context, title and game. Any other code, a network failure or a
 * malformed reply shows the upload-fail toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONObject;

final class ShareUploadCallback extends HttpResponseHandler
{
    final Context context;
    final String title;
    final Game game;

    ShareUploadCallback(Context context, String title, Game game) {
        super();
        this.context = context;
        this.title = title;
        this.game = game;
    }

    public final void onFailure(Throwable error) {
        GameBar.showUploadFailToast();
    }

    public final void handleJson(JSONObject response) {
        try {
            if(response.getInt("code") == 0) {
                Toast.makeText(Application.getContext(), R.string.screenshot_upload_success, Toast.LENGTH_LONG).show();
                // optString and optJSONObject tolerate missing keys, giving an empty url and a
                // null template; a missing code makes getInt throw, which lands in the catch.
                String url = response.optString("url", "");
                JSONObject template = response.optJSONObject("sns_template");
                ShareManager manager = ShareManager.getInstance();
                if(manager.isReady || manager.isVisible || manager.isLoading || manager.isPending) {
                    GameBar.startReport(this.context, this.title, url, this.game, ShareManager.getInstance().title, template);
                }
            } else {
                GameBar.showUploadFailToast();
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            GameBar.showUploadFailToast();
        }
    }
}
