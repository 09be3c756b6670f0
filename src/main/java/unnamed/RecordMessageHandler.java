/*
 * Ends the recording dialog's capture when a message with what 100 arrives. Any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class RecordMessageHandler extends Handler
{
  final VideoRecordingDialog dialog;

  RecordMessageHandler(VideoRecordingDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 100:
      this.dialog.finishRecording();
    }
  }
}
