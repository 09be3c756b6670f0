/*
 * Pages in more comments from touches on the scroll view, keeping the last seen scroll offset and
 * the last requested page from one touch to the next.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** Loads the next page of comments when a touch ends without the scroll position changing. */
final class ScrollLoadListener implements View.OnTouchListener {
    final Context context;
    final boolean fromRecommend;
    final int resourceId;
    final String resourceType;
    final DiscussionViews views;
    private int lastScrollY = 0;
    private int page = 1;

    ScrollLoadListener(DiscussionViews discussionViews, Context context, int resourceId, String resourceType) {
        this.views = discussionViews;
        this.context = context;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.fromRecommend = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP counts, and every path returns false, so the ScrollView still scrolls
        // normally.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // For example, a touch that ends at offset 0 again asks for page 2; a touch that ends at
        // 300 just records 300, and the next release at 300 asks for page 3. The counter rises
        // before any reply arrives.
        if (this.lastScrollY == this.views.scrollView.getScrollY()) {
            this.page++;
            DiscussionDialog.loadComments(this.views, this.context, this.resourceId, this.resourceType, this.page, this.fromRecommend);
        } else {
            this.lastScrollY = this.views.scrollView.getScrollY();
        }
        return false;
    }
}
