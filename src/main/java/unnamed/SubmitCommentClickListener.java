/*
 * Send button handler that reads the comment field's text at click time and posts it through
 * postComment, with the game, resource and media fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ralvera.model.Game;
import com.ralvera.model.MediaData;

final class SubmitCommentClickListener implements View.OnClickListener {
    final Context context;
    final Game game;
    final MediaData mediaData;
    final boolean fromRecommend;
    final DiscussionViews views;
    final int resourceId;
    final String resourceType;

    SubmitCommentClickListener(DiscussionViews discussionViews, Context context, Game game, int resourceId, String resourceType, MediaData mediaData) {
        this.views = discussionViews;
        this.context = context;
        this.game = game;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.mediaData = mediaData;
        // Always false, so a successful post goes on to ShareManager's dialog rather than the
        // upload screen.
        this.fromRecommend = false;
    }

    @Override
    public void onClick(View v) {
        DiscussionDialog.postComment(this.views, this.context, this.game, this.resourceId, this.resourceType, this.views.commentMessage.getText().toString(), this.mediaData, this.fromRecommend);
    }
}
