/*
 * Opens the video player for the media item. It runs the optional completion callback first, which
 * for the dialog dismisses it, then starts WebPlayer with the video URL in the "path" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvera.activity.CompletionCallback;
import com.ralvera.activity.WebPlayer;
import com.ralvera.model.MediaData;

final class VideoClickListener implements View.OnClickListener {
    final Context context;
    final CompletionCallback callback;
    final MediaData mediaData;

    VideoClickListener(CompletionCallback completionCallback, Context context, MediaData mediaData) {
        this.callback = completionCallback;
        this.context = context;
        this.mediaData = mediaData;
    }

    @Override
    public void onClick(View v) {
        if (this.callback != null) {
            this.callback.onComplete();
        }
        Intent gallery = new Intent(this.context, WebPlayer.class);
        gallery.putExtra("path", this.mediaData.videoUrl);
        // The new-task flag lets the start work from the dialog's context, which need not be an
        // Activity.
        gallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(gallery);
    }
}
