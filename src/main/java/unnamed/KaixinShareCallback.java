/*
 * Keeps one platform row of ShareToast (icon, label and checkbox) in step with its selection
 * state, and closes the toast once authorization succeeds. ShareToast builds it from views in its
 * own layout and hands it to UploadActivity.bindKaixinButton.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.activity.SelectionCallback;

final class KaixinShareCallback extends SelectionCallback {

	final ShareToast toast;
	final ImageView icon;
	final TextView label;
	final ImageView checkBox;

	KaixinShareCallback(ShareToast toast, ImageView icon, TextView label,
			ImageView checkBox) {
		this.toast = toast;
		this.icon = icon;
		this.label = label;
		this.checkBox = checkBox;
	}

	/**
	 * Paints the same look as setSelected(true), then dismisses the owning toast.
	 */
	@Override
	public void onAuthorized() {
		this.icon.setImageResource(R.drawable.kai_xin_sel);
		this.label.setTextColor(0xFFF88C2C);
		this.checkBox.setImageResource(R.drawable.orange_check_box_sel);
		this.toast.dismiss();
	}

	/**
	 * The selected and unselected colors and checkbox images match the other three share
	 * callbacks, so all platform rows look alike.
	 */
	@Override
	public void setSelected(boolean b) {
		if (b) {
			this.icon.setImageResource(R.drawable.kai_xin_sel);
			this.label.setTextColor(0xFFF88C2C);
			this.checkBox.setImageResource(R.drawable.orange_check_box_sel);
		} else {
			this.icon.setImageResource(R.drawable.kai_xin_bg);
			this.label.setTextColor(0xFF999999);
			this.checkBox.setImageResource(R.drawable.gray_check_box_bg);
		}
	}
	
}
