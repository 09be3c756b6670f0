/*
 * Click handler that starts the PostTask given to ShareToast; this handler itself does not dismiss
 * the toast.
 */
package unnamed;

import android.view.View;

import com.ralvera.activity.PostTask;

final class WeiboClickListener implements View.OnClickListener {

	final ShareToast toast;
	final PostTask listener;

	WeiboClickListener(ShareToast shareToast, PostTask listener) {
		this.toast = shareToast;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.execute();
	}

}
