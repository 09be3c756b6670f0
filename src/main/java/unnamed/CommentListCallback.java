/*
 * Handles the reply to a comment-list request for one page, turning each entry of its "comments"
 * array into a DiscussionFeedView added to the recent-discussions group. The page number fixed at
 * construction decides whether the entries already shown are cleared first.
 */
package unnamed;

import android.content.Context;

import com.ralvera.net.HttpResponseHandler;
import com.ralvera.view.DiscussionFeedView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CommentListCallback extends HttpResponseHandler {
    final int page;
    final Context context;
    final boolean fromRecommend;
    final DiscussionViews views;

    CommentListCallback(int page, DiscussionViews discussionViews, Context context, boolean fromRecommend) {
        this.page = page;
        this.views = discussionViews;
        this.context = context;
        this.fromRecommend = fromRecommend;
    }

    @Override
    public void handleJson(JSONObject res) {
        try {
            if (res.has("comments")) {
                JSONArray comments = res.getJSONArray("comments");
                // The first page replaces the comments shown so far
                if (this.page == 1) {
                    this.views.recentDiscussions.removeAllViews();
                }
                // An entry that fails to parse is caught on its own and skipped, so the rest of
                // the page still shows; index -1 appends each entry at the end.
                for (int i = 0; i < comments.length(); i++) {
                    try {
                        JSONObject jsonObject = comments.getJSONObject(i);
                        DiscussionFeedView dfv = new DiscussionFeedView(jsonObject);
                        DiscussionDialog.addFeedView(this.context, this.views.recentDiscussions, dfv, -1, this.fromRecommend);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Failures are ignored, so the list keeps whatever it already shows.
     */
    @Override
    public void onFailure(Throwable e) {
    }
}
