/*
 * Share button handler. With fromRecommend it starts the upload screen with the game and media;
 * otherwise it opens ShareManager's share dialog with a final argument of false, where
 * openDiscussion passes true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvera.activity.UploadActivity;
import com.ralvera.model.Game;
import com.ralvera.model.MediaData;

final class ShareClickListener implements View.OnClickListener {
    final Context context;
    final Game game;
    final MediaData mediaData;
    final boolean fromRecommend;

    ShareClickListener(boolean fromRecommend, Context context, Game game, MediaData mediaData) {
        this.fromRecommend = fromRecommend;
        this.context = context;
        this.game = game;
        this.mediaData = mediaData;
    }

    @Override
    public void onClick(View v) {
        // The upload path adds no isFromRecomment extra, unlike the one in openDiscussion.
        if (this.fromRecommend) {
            Intent i = new Intent(this.context, UploadActivity.class);
            i.putExtra("game", this.game);
            i.putExtra("media_data", this.mediaData);
            this.context.startActivity(i);
            return;
        }
        ShareManager.getInstance().showDialog(null, this.game, this.mediaData, false);
    }
}
