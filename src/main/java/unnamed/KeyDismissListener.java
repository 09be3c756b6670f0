/*
 * Dismisses the share dialog on the back or home key without consuming the event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class KeyDismissListener
  implements View.OnKeyListener
{
  final ShareDialog dialog;

  KeyDismissListener(ShareDialog dialog)
  {
    this.dialog = dialog;
  }
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Returning false leaves the event unconsumed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
      this.dialog.dismiss();
    // There is no action check, so both the down and the up event of one press call dismiss.
    return false;
  }
}
