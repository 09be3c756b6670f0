/*
 * Adapts a CompletionCallback to a ShareDialog: when onComplete fires, the stored dialog is told
 * to slide out and dismiss.
 */
package unnamed;

import com.ralvera.activity.CompletionCallback;

/**
 * Calls slideOutAndDismiss when the upload completes, so the panel animates away before the dialog
 * closes.
 */
final class ShareDialogCloseCallback extends CompletionCallback
{
  final ShareDialog dialog;

  ShareDialogCloseCallback(ShareDialog dialog)
  {
 
    this.dialog = dialog;
  }

  @Override
  public final void onComplete()
  {
    this.dialog.slideOutAndDismiss();
  }
}
