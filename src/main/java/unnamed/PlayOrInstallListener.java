/*
 * Handles the play-or-install button. It returns to the current game, launches the installed game,
 * or opens the game's detail page, and it calls the completion callback before any launch so the
 * dialog is dismissed first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvera.activity.CompletionCallback;
import com.ralvera.activity.GameDetail;
import com.ralvera.model.Game;

/**
 * fromActivity is always false, so the current game only completes the callback, and every launch
 * adds FLAG_ACTIVITY_NEW_TASK.
 */
final class PlayOrInstallListener implements View.OnClickListener {
    final CompletionCallback callback;
    final Context context;
    final Game game;
    final boolean fromActivity;

    PlayOrInstallListener(Game game, CompletionCallback completionCallback, Context context) {
        this.game = game;
        this.fromActivity = false;
        this.callback = completionCallback;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A null or blank package name on a game that is not current does nothing, and the
        // callback is not called either.
        String pname = this.game.getPackageName();
        if (DiscussionDialog.isCurrentGame(this.game) && !this.fromActivity) {
            this.callback.onComplete();
        } else if (pname != null && pname.trim().length() > 0) {
            // A launch intent exists only when the package is installed and has a launcher entry;
            // otherwise the detail screen is opened instead.
            if (this.context.getPackageManager().getLaunchIntentForPackage(pname) != null) {
                Intent i = this.context.getPackageManager().getLaunchIntentForPackage(this.game.getPackageName());
                if (!this.fromActivity) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                this.callback.onComplete();
                this.context.startActivity(i);
                return;
            }
            Intent installIntent = new Intent(this.context, GameDetail.class);
            installIntent.putExtra("game", this.game);
            installIntent.putExtra("from", 7);
            if (!this.fromActivity) {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.callback.onComplete();
            this.context.startActivity(installIntent);
        }
    }
}
