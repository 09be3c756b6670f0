/*
 * Completion callback that always dismisses the dialog first, then passes completion on to the
 * wrapped callback only when the game is not ShareManager's current game.
 */
package unnamed;

import com.ralvera.activity.CompletionCallback;
import com.ralvera.model.Game;

final class DialogDismissCallback extends CompletionCallback {
    final DiscussionDialog dialog;
    final CompletionCallback callback;
    final Game game;

    DialogDismissCallback(DiscussionDialog discussionDialog, Game game, CompletionCallback completionCallback) {
        this.dialog = discussionDialog;
        this.game = game;
        this.callback = completionCallback;
    }

    @Override
    public void onComplete() {
        this.dialog.dismiss();
        if (!DiscussionDialog.isCurrentGame(this.game)) {
            this.callback.onComplete();
        }
    }
}
