/*
 * Sets the recording time text to one fixed color. TimerTickRunnable posts it half a second after
 * each white tick, so the text blinks.
 */
package unnamed;

import android.widget.TextView;

final class ColorResetRunnable
  implements Runnable
{
  final VideoRecordingDialog dialog;
  final TextView timeText;

  ColorResetRunnable(VideoRecordingDialog dialog, TextView timeText)
  {
    this.dialog = dialog;
    this.timeText = timeText;
  }
  public final void run()
  {
    this.timeText.setTextColor(-3407872);
  }
}
