/*
 * Opens GalleryActivity on three picture URLs served by the AppServer, starting at index 2, and
 * follows SmartImageView.currentUrl as next and prev are called. Loading is asynchronous, so each
 * step waits until currentUrl names the expected URL with its "WebImage_" prefix.
 */
package com.ralvera.image;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ralvera.R;
import com.ralvera.StandIns;
import com.ralvera.activity.GalleryActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image viewer shows the server's pictures and wraps around at both ends. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
  @Test
  public void nextAndPrevWrapAroundTheScreenshots() throws Exception {
    String files = StandIns.server().url() + "files/";
    ArrayList<String> urls = new ArrayList<>(Arrays.asList(
        files + "com.example.racing-1.png", files + "com.example.racing-2.png", files + "com.example.racing-3.png"));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
        .putStringArrayListExtra("image_urls", urls).putExtra("image_index", 2);
    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    SmartImageView picture = (SmartImageView) gallery.findViewById(R.id.big_picture);
    StandIns.await(() -> ("WebImage_" + urls.get(2)).equals(picture.currentUrl));

    // From the last picture, next wraps to index 0, and prev from index 0 wraps back to index 2.
    gallery.next(picture);
    StandIns.await(() -> ("WebImage_" + urls.get(0)).equals(picture.currentUrl));
    gallery.prev(picture);
    StandIns.await(() -> ("WebImage_" + urls.get(2)).equals(picture.currentUrl));
    // The navigation controls are still visible after both wraps.
    assertEquals(View.VISIBLE, gallery.findViewById(R.id.img_navigation).getVisibility());
  }
}
