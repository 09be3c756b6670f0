/*
 * Runs once a second while recording. It adds one to the dialog's elapsed seconds, shows the count
 * as REC mm:ss in white, and rewrites the state file r with the count followed by the output path
 * bytes.
 */
package unnamed;

import android.graphics.Color;
import android.widget.TextView;

import com.ralvera.Application;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

final class TimerTickRunnable
  implements Runnable
{
  final VideoRecordingDialog dialog;
  final TextView timeText;
  final Runnable nextTick;

  TimerTickRunnable(VideoRecordingDialog dialog, TextView timeText, Runnable nextTick)
  {
    this.dialog = dialog;
    this.timeText = timeText;
    this.nextTick = nextTick;
  }
  public final void run()
  {
    this.dialog.elapsedSeconds += 1;
    // For 75 seconds this builds 01:15, so the text reads "REC 01:15 ". Minutes past 99 show three
    // digits.
    int mins = this.dialog.elapsedSeconds / 60;
    String prefix = "";
    String minsText = String.valueOf(mins);
    if (mins < 10)
      prefix = prefix + "0";
    prefix = prefix + minsText + ":";
    int secs = this.dialog.elapsedSeconds % 60;
    minsText = String.valueOf(secs);
    if (secs < 10)
      prefix = prefix + "0";
    prefix = prefix + minsText + " ";
    this.timeText.setText("REC " + prefix);
    this.timeText.setTextColor(Color.WHITE);
    int mode = this.dialog.elapsedSeconds;
    
    try
    {
      String fileName = Application.getContext().getFilesDir() + "/r";
      // Each tick truncates and rewrites the file, so finishRecording and isRecording see the
      // latest count.
      DataOutputStream stream = new DataOutputStream(new FileOutputStream(fileName));
      stream.writeInt(mode);
      stream.write(ScreenCapture.outputPath.getBytes());
      stream.flush();
      stream.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The color reset lands halfway to the next tick. The tick reposts itself until
    // finishRecording removes it from the handler.
    this.dialog.handler.postDelayed(this.nextTick, 500L);
    this.dialog.handler.postDelayed(this, 1000L);
  }
}
