/*
 * Checks the two capture paths end to end: a screenshot taken through DisplayHelper must leave a
 * 480 by 800 image file, and a VideoRecordingDialog that is added to the window and then dismissed
 * must clear every recording flag and leave a non-empty video file. Each test calls
 * StandIns.server() before it builds any capture object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.ralvera.StandIns;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screenshot and the screen recording of the game bar's tools, on the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {
  @Test
  public void aScreenshotLeavesAPictureOfTheScreen() throws Exception {
    StandIns.server();
    String dir = AppUtils.ensureStorageDir(RuntimeEnvironment.getApplication());
    DisplayHelper screenshot = new DisplayHelper(dir, DeviceUtil.getScreenParam());
    screenshot.capture();
    // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth and
    // outHeight without decoding pixels, so only the size of the capture is checked, not its
    // content.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // The path is joined by plain concatenation, so this names the captured file only if directory
    // ends with a separator.
    BitmapFactory.decodeFile(screenshot.directory + screenshot.fileName, options);
    assertEquals(480, options.outWidth);
    assertEquals(800, options.outHeight);
  }

  @Test
  public void aRecordingStartedAndStoppedLeavesItsFile() throws Exception {
    StandIns.server();
    Context context = RuntimeEnvironment.getApplication();
    VideoRecordingDialog recording = new VideoRecordingDialog(context, 0);
    recording.addToWindow();
    // addToWindow returns before recording has surely begun, so the test polls the static
    // isRecording check instead of asserting right away.
    StandIns.await(VideoRecordingDialog::isRecording);
    // Gives the running recording time to write data before it is stopped, since the last
    // assertion needs a non-empty file.
    Thread.sleep(800);

    // Everything below is checked at once, with no wait, so dismiss must finish stopping the
    // recording and clear the static flags before it returns.
    recording.dismiss();
    assertTrue(recording.isStopped);
    assertTrue(recording.closed);
    assertFalse(ScreenCapture.recording);
    assertFalse(VideoRecordingDialog.isRecording());
    // The file is found from the static ScreenCapture.outputPath, resolved through
    // AppUtils.getStoragePath.
    File video = new File(AppUtils.getStoragePath(context, ScreenCapture.outputPath));
    assertTrue(video.length() > 0);
  }
}
