/*
 * Ends the recording on a click. The dialog sets it on its layout, its time text and its stop
 * button.
 */
package unnamed;

import android.view.View;

final class StopClickListener
  implements View.OnClickListener
{
  final VideoRecordingDialog dialog;

  StopClickListener(VideoRecordingDialog dialog)
  {
    this.dialog = dialog;
  }
  public final void onClick(View view)
  {
    this.dialog.finishRecording();
  }
}
