/*
 * Turns the masked comment box into a live input: a tap on the mask hides it, enables and focuses
 * the EditText, then asks the input method to show the keyboard for it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CommentBoxClickListener implements View.OnClickListener {
    final DiscussionViews views;

    CommentBoxClickListener(DiscussionViews discussionViews) {
        this.views = discussionViews;
    }

    @Override
    public void onClick(View v) {
        this.views.commentMessageMask.setVisibility(View.GONE);
        this.views.commentMessage.setEnabled(true);
        this.views.commentMessage.setFocusableInTouchMode(true);
        // The field is focused before showSoftInput, which acts on the view that holds focus.
        this.views.commentMessage.requestFocus();
        ((InputMethodManager) this.views.commentMessage.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.views.commentMessage, 0);
    }
}
