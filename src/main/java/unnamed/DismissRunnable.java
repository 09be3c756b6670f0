/*
 * Dismisses the share dialog when run, so dismissal can wait until a slide-out animation has
 * ended.
 */
package unnamed;

final class DismissRunnable
  implements Runnable
{
  final ShareDialog dialog;

  DismissRunnable(ShareDialog dialog)
  {
    this.dialog = dialog;
  }
  public final void run()
  {
    this.dialog.dismiss();
  }
}
