/*
 * Handles the reply to posting a comment. On code 0 it clears the input, puts the comment at the
 * top of the list as the current user's message, and then starts the share step with the comment
 * as title. Any other code, or a reply that cannot be read, leaves the screen unchanged.
 */
package unnamed;

import android.content.Context;

import com.ralvera.model.ChatMessage;
import com.ralvera.model.CurrentUser;
import com.ralvera.model.Game;
import com.ralvera.model.MediaData;
import com.ralvera.net.HttpResponseHandler;
import com.ralvera.view.DiscussionFeedView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

final class CommentPostCallback extends HttpResponseHandler {
    final String comment;
    final Context context;
    final Game game;
    final MediaData mediaData;
    final DiscussionViews views;
    final boolean fromRecommend;

    CommentPostCallback(DiscussionViews discussionViews, String comment, Context context, boolean fromRecommend, MediaData mediaData, Game game) {
        this.views = discussionViews;
        this.comment = comment;
        this.context = context;
        this.fromRecommend = fromRecommend;
        this.mediaData = mediaData;
        this.game = game;
    }

    @Override
    public void handleJson(JSONObject res) {
        try {
            if (res.getInt("code") == 0) {
                this.views.commentMessage.setText("");
                // Only the day is kept, in yyyy-MM-dd form, with no time of day.
                ChatMessage chatMessage = new ChatMessage(this.comment, CurrentUser.getCurrent(), new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(Calendar.getInstance().getTimeInMillis())));
                DiscussionFeedView dfv = new DiscussionFeedView(chatMessage);
                // Index 0 puts the new comment first, above the pages loaded earlier.
                DiscussionDialog.addFeedView(this.context, this.views.recentDiscussions, dfv, 0, this.fromRecommend);
                // This does nothing when game is null; with fromRecommend it starts the upload
                // screen, and otherwise it opens ShareManager's dialog.
                DiscussionDialog.openDiscussion(this.context, this.comment, this.mediaData, this.fromRecommend, this.game);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable e) {
    }
}
