/*
 * Keeps the Sina row of ShareToast (icon, label and checkbox) matched to its selection state, and
 * closes the toast once authorization succeeds. ShareToast creates it with views from its own
 * layout and gives it to UploadActivity.bindSinaButton.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.activity.SelectionCallback;

final class SinaShareCallback extends SelectionCallback {
	final ShareToast toast;
	final ImageView icon;
	final TextView label;
	final ImageView checkBox;

	SinaShareCallback(ShareToast toast, ImageView icon, TextView label,
			ImageView checkBox) {
		this.toast = toast;
		this.icon = icon;
		this.label = label;
		this.checkBox = checkBox;
	}

	/**
	 * Applies the selected look, the same as setSelected(true), then dismisses the owning toast.
	 */
	@Override
	public void onAuthorized() {
		this.icon.setImageResource(R.drawable.sina_sel);
		this.label.setTextColor(0xFFF88C2C);
		this.checkBox.setImageResource(R.drawable.orange_check_box_sel);
		this.toast.dismiss();
	}

	/**
	 * Each branch sets icon, label color and checkbox together, so the row is always fully
	 * selected or fully unselected.
	 */
	@Override
	public void setSelected(boolean flag) {
		if (flag) {
			this.icon.setImageResource(R.drawable.sina_sel);
			this.label.setTextColor(0xFFF88C2C);
			this.checkBox.setImageResource(R.drawable.orange_check_box_sel);
		} else {
			this.icon.setImageResource(R.drawable.sina_bg);
			this.label.setTextColor(0xFF999999);
			this.checkBox.setImageResource(R.drawable.gray_check_box_bg);
		}
	}

}
