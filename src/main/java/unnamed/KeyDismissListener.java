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
    // Key codes 4 and 3 are BACK and HOME. Returning false leaves the event unconsumed.
    if ((keyCode == 4) || (keyCode == 3))
      this.dialog.dismiss();
    return false;
  }
}
