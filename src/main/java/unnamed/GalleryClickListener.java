/*
 * Opens the gallery screen for a single image. The completion callback runs first, which for the
 * dialog's DialogDismissCallback dismisses the dialog, and then GalleryActivity is started with
 * one-item URL lists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvera.activity.CompletionCallback;
import com.ralvera.activity.GalleryActivity;
import com.ralvera.model.MediaData;

import java.util.ArrayList;

final class GalleryClickListener implements View.OnClickListener {
    final Context context;
    final CompletionCallback callback;
    final MediaData mediaData;

    GalleryClickListener(CompletionCallback completionCallback, Context context, MediaData mediaData) {
        this.callback = completionCallback;
        this.context = context;
        this.mediaData = mediaData;
    }

    @Override
    public void onClick(View v) {
        // A null callback is allowed and is simply skipped.
        if (this.callback != null) {
            this.callback.onComplete();
        }
        Intent gallery = new Intent(this.context, GalleryActivity.class);
        Bundle data = new Bundle();
        // Both lists hold the same single imageUrl and index 0 selects it, so the gallery shows
        // only this image.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(this.mediaData.imageUrl);
        data.putStringArrayList("image_urls", imageUrls);
        ArrayList<String> imageSourceUrls = new ArrayList<>();
        imageSourceUrls.add(this.mediaData.imageUrl);
        data.putStringArrayList("image_source_urls", imageSourceUrls);
        data.putInt("image_index", 0);
        gallery.putExtras(data);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
        gallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(gallery);
    }
}
