package com.ralvera.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
  private static final long DAY = 24L * 60 * 60 * 1000;

  /**
   * Writes a file whose contents are its own name, then backdates its modified time by age
   * milliseconds.
   */
  private File cached(Context c, String name, long age) throws Exception {
    File dir = new File(c.getCacheDir(), "web_image_cache");
    dir.mkdirs();
    File f = new File(dir, name);
    FileOutputStream out = new FileOutputStream(f);
    out.write(name.getBytes());
    out.close();
    f.setLastModified(System.currentTimeMillis() - age);
    return f;
  }

  @Test
  public void keepsImagesTwoWeeksAndReadsThemBackFromDisk() throws Exception {
    Context c = RuntimeEnvironment.getApplication();
    File tenDays = cached(c, "http+a+b+png", 10 * DAY);
    File fifteenDays = cached(c, "http+a+c+png", 15 * DAY);

    ImageCache cache = new ImageCache(c);

    assertTrue(tenDays.exists());
    assertFalse(fifteenDays.exists());
    assertArrayEquals("http+a+b+png".getBytes(), cache.get("http://a/b.png"));
  }
}
