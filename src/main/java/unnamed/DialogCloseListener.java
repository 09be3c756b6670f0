/*
 * Click handler that dismisses the discussion dialog it was built with; the dialog sets it on its
 * hide icon.
 */
package unnamed;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    final DiscussionDialog dialog;

    DialogCloseListener(DiscussionDialog discussionDialog) {
        this.dialog = discussionDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
