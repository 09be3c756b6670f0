/*
 * A Handler on the upload thread's looper whose only job is to quit that looper when it receives
 * any message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class VideoUploadQuitHandler extends Handler
{
  final VideoUploadThread thread;

  VideoUploadQuitHandler(VideoUploadThread thread)
  {
    this.thread = thread;
  }
  public final void handleMessage(Message message)
  {
    // Any message quits this thread's looper, which ends run(). The only message sent comes 10 s
    // after the work.
    getLooper().quit();
  }
}
