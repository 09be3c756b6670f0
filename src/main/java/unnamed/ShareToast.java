/*
 * Floating share panel with four platform rows, a cancel button and a post button. The constructor
 * sets the layout, then for each platform finds a wrapper, icon, label and checkbox, wraps the
 * last three in that platform's callback and passes wrapper and callback to the matching
 * UploadActivity bind method together with views and downloadSelected. Callbacks repaint their row
 * and dismiss this toast on authorization, cancel dismisses it, and the post button runs the given
 * PostTask.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.activity.PostTask;
import com.ralvera.activity.UploadActivity;
import com.ralvera.activity.UploadViews;
import com.ralvera.view.ClickableToast;

/**
 * 分享时的悬浮广播
 * 
 * @see com.ralvera.activity.UploadActivity
 *
 */
public final class ShareToast extends ClickableToast {

	public ShareToast(
			UploadViews views,
			Context context,
			boolean downloadSelected,
			PostTask listener) {
		super(context);
		// The view ids looked up below belong to this layout, so it is set first.
		setLayout(R.layout.sns_bind_share);
		RelativeLayout sinaWrapper = (RelativeLayout) findViewById(R.id.sinaWrapper);
		ImageView sinaIv = (ImageView) findViewById(R.id.sinaBtn);
		TextView sinaTv = (TextView) findViewById(R.id.sinaTxt);
		ImageView sinaCbIv = (ImageView) findViewById(R.id.sinaCheckbox);

		RelativeLayout tencentWrapper = (RelativeLayout) findViewById(R.id.tencentWrapper);
		ImageView tencentIv = (ImageView) findViewById(R.id.tencentBtn);
		TextView tencentTv = (TextView) findViewById(R.id.tencentTxt);
		ImageView tencentCbIv = (ImageView) findViewById(R.id.tencentCheckbox);

		RelativeLayout renrenWrapper = (RelativeLayout) findViewById(R.id.renrenWrapper);
		ImageView renrenIv = (ImageView) findViewById(R.id.renrenBtn);
		TextView renrenTv = (TextView) findViewById(R.id.renrenTxt);
		ImageView renrenCbIv = (ImageView) findViewById(R.id.renrenCheckbox);

		RelativeLayout kaixinWrapper = (RelativeLayout) findViewById(R.id.kaixinWrapper);
		ImageView kaixinIv = (ImageView) findViewById(R.id.kaixinBtn);
		TextView kaixinTv = (TextView) findViewById(R.id.kaixinTxt);
		ImageView kaixinCbIv = (ImageView) findViewById(R.id.kaixinCheckbox);

		// Cancel only dismisses; the weibo button's action is attached after the platform rows are
		// bound.
		Button cancelBtn = (Button) findViewById(R.id.share_cancel);
		Button weiboBtn = (Button)findViewById(R.id.share_weibo);
		cancelBtn.setOnClickListener(new CancelClickListener(this));
		
		SinaShareCallback sinaCallback = new SinaShareCallback(this, sinaIv, sinaTv, sinaCbIv);
		TencentShareCallback tencentCallback = new TencentShareCallback(this, tencentIv, tencentTv, tencentCbIv);
		
		RenrenShareCallback renrenCallback = new RenrenShareCallback(this, renrenIv, renrenTv, renrenCbIv);
		KaixinShareCallback kaixinCallback = new KaixinShareCallback(this, kaixinIv, kaixinTv, kaixinCbIv);
		
		
		// Each platform gets its own wrapper and callback, while the same views and
		// downloadSelected flag go to all four.
		UploadActivity.bindSinaButton(context, sinaWrapper, sinaCallback, views, downloadSelected);		
		UploadActivity.bindTencentButton(context, tencentWrapper, tencentCallback, views, downloadSelected);	
		UploadActivity.bindRenrenButton(context, renrenWrapper, renrenCallback, views, downloadSelected);		
		UploadActivity.bindKaixinButton(context, kaixinWrapper, kaixinCallback, views, downloadSelected);

		weiboBtn.setOnClickListener(new WeiboClickListener(this, listener));
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * Starts from the parameters ClickableToast builds and makes the window fill the screen both
	 * ways, centered with no vertical margin.
	 */
	@Override
	public WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = super.createLayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		params.verticalMargin = 0;
		return params;
	}

}
