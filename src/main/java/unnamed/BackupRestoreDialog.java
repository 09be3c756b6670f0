/*
 * Shows a floating panel anchored at the top, built on ClickableToast, with backup, restore and
 * hide buttons for one package. The constructor swaps the base view for the inflated layout and
 * wires each button to its listener with this panel and the package name. It also makes the panel
 * focusable so its key listener can receive key events. addToWindow then attaches the panel and
 * slides the wrapper in from the top.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvera.R;
import com.ralvera.view.ClickableToast;

public final class BackupRestoreDialog extends ClickableToast {
	private RelativeLayout wrapper;
	
	public BackupRestoreDialog(Context context, String packageName) {
		super(context);

		// Clears whatever the base class added, so the inflated layout is the only child.
		this.removeAllViews();
		View toastView = ((LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.backup_restore_dialog, null);
		this.addView(toastView);
		
		wrapper = (RelativeLayout) this.findViewById(R.id.backup_restore_wrapper);
		
		Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// A display taller than it is wide, e.g. 720x1280, gets the portrait background; otherwise
		// the layout's own background stays.
		if (d.getHeight() > d.getWidth()) {
			wrapper.setBackgroundResource(R.drawable.backup_restore_vertical);
		}
		ImageView backup = (ImageView) this.findViewById(R.id.btn_backup);
		backup.setOnClickListener(new BackupClickListener(this, packageName));
		ImageView restore = (ImageView) this.findViewById(R.id.btn_restore);
		restore.setOnClickListener(new RestoreClickListener(this, packageName, context));
		ImageView hide = (ImageView) this.findViewById(R.id.btn_hide);
		hide.setOnClickListener(new HideDialogListener(this));
		this.setOnKeyListener(new BackupDialogKeyListener(this));
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	
    @Override
    public final void setLayout(int layoutID) {
        this.removeAllViews();
        View toastView = ((LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutID, null);
		this.addView(toastView);
    }
    
	@Override
	public final WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = super.createLayoutParams();
		params.gravity = Gravity.TOP;
		params.verticalMargin = 0;
		// Assigned rather than OR'ed, so any flags the base params set are dropped; touches
		// outside the panel go to the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return params;
	}
	
	@Override
    public final void addToWindow() {
		super.addToWindow();
		Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_top);
		wrapper.startAnimation(slideDown);
	}
}
