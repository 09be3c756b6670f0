/*
 * Click handler that dismisses the ShareToast it holds; ShareToast attaches it to its cancel
 * button.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final ShareToast toast;
	CancelClickListener(ShareToast toast){
		this.toast = toast;
	}
	@Override
	public void onClick(View v) {
		toast.dismiss();
	}

}
