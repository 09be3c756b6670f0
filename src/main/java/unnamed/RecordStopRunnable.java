/*
 * Ends the recording when run. The dialog posts it as its 29-minute automatic stop.
 */
package unnamed;

final class RecordStopRunnable
  implements Runnable
{
  final VideoRecordingDialog dialog;

  RecordStopRunnable(VideoRecordingDialog dialog)
  {
    this.dialog = dialog;
  }
  public final void run()
  {
    this.dialog.finishRecording();
  }
}
