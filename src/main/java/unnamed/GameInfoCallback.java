/*
 * Fills the game header of a type-3 discussion once the game-info request returns: it builds a
 * Game from the reply's "game" object, rebinds the share button to that Game, and shows its
 * thumbnail, label and author.
 */
package unnamed;

import android.content.Context;
import android.widget.Button;

import com.ralvera.model.Game;
import com.ralvera.model.MediaData;
import com.ralvera.net.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class GameInfoCallback extends HttpResponseHandler {
    final Context context;
    final boolean fromRecommend;
    final MediaData mediaData;
    final DiscussionViews views;
    final Button shareButton;

    GameInfoCallback(Context context, Button button, MediaData mediaData, DiscussionViews discussionViews) {
        this.context = context;
        // Always false, so the rebound share button opens ShareManager's dialog rather than the
        // upload screen.
        this.fromRecommend = false;
        this.shareButton = button;
        this.mediaData = mediaData;
        this.views = discussionViews;
    }

    @Override
    public void handleJson(JSONObject res) {
        try {
            Game game = new Game(res.getJSONObject("game"));
            DiscussionDialog.setShareClickListener(this.context, this.fromRecommend, this.shareButton, game, this.mediaData);
            this.views.gameIcon.displayUrl(game.getThumbnailUrl());
            this.views.gameName.setText(game.getLabel());
            this.views.authorName.setText(game.getAuthorName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
    }
}
