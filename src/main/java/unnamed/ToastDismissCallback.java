/*
 * Completion hook handed to each discussion dialog; when it fires, the top-list toast closes as
 * well.
 */
package unnamed;

import com.ralvera.activity.CompletionCallback;

final class ToastDismissCallback extends CompletionCallback
{
	final TopListToast owner;

	ToastDismissCallback(TopListToast toplistToast)
	{
		owner = toplistToast;
	}

	@Override
	public final void onComplete()
	{
		owner.dismiss();
	}
}
