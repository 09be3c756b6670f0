package com.ralvera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.image.SmartImageView;
import com.ralvera.model.CurrentUser;
import com.ralvera.model.Game;
import com.ralvera.model.MediaData;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.ShareRequest;
import com.weibo.net.Weibo;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppUtils;
import unnamed.Base64;
import unnamed.DeviceUtil;
import unnamed.KaixinAuth;
import unnamed.KaixinHelper;
import unnamed.RenrenAlbumManager;
import unnamed.ShareManager;
import unnamed.TencentAuth;
import unnamed.TencentOAuth;
import unnamed.TencentRequest;
import unnamed.WeiboLog;
import unnamed.WeiboManager;

public class UploadActivity extends Activity {

	// 1 = image, 2 = video
	private static int mediaType;

	/**
	 * view holder
	 */
	UploadViews viewHolder;

	/**
	 * Read from the intent extra "isFromRecomment" and passed on to renderUploadView, which copies
	 * it into ShareManager.isFinished.
	 */
	private boolean fromRecommend = false;

	/**
	 * Passed to the Sina, Kaixin and Renren authorize calls in onCreate, so their results come
	 * back to this activity.
	 */
	Handler handler = new UploadHandler(this);

	/**
	 * Looks up every view once, so later code reads fields instead of calling findViewById. The
	 * root must hold the share_dialog layout, since each id is expected to be found there.
	 * renderUploadView later moves some of these views between parents, so the holder has to be
	 * built before any render.
	 */
	public static UploadViews createViewHolder(View root, Context context) {
		UploadViews holder = new UploadViews();
		holder.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		holder.panel = (RelativeLayout) root.findViewById(R.id.upload_wrapper);

		holder.previewView = (ImageView) root.findViewById(R.id.upload_hide);
		holder.previewLayout = (RelativeLayout) root.findViewById(R.id.img_info);
		holder.coverImage = (SmartImageView) root.findViewById(R.id.preview);

		holder.contentLayout = (RelativeLayout) root.findViewById(R.id.video_info);
		holder.topLayout = (LinearLayout) root.findViewById(R.id.video_file_info);
		holder.middleLayout = (LinearLayout) root.findViewById(R.id.upload_filesize_wrapper);
		holder.sideLayout = (LinearLayout) root.findViewById(R.id.upload_absolutepath_wrapper);
		holder.titleView = (TextView) root.findViewById(R.id.upload_filesize);
		holder.countView = (TextView) root.findViewById(R.id.upload_absolutepath);

		holder.scoreLayout = (RelativeLayout) root.findViewById(R.id.upload_info);
		holder.iconView = (ImageView) root.findViewById(R.id.share_score_prompt);
		holder.bannerView = (ImageView) root.findViewById(R.id.input_score_prompt);
		holder.scoreBoardLayout = (RelativeLayout) root.findViewById(R.id.share_score_wrap);
		// Eight single-character score digits. collectScore joins their texts in order up to the
		// first empty one, and renderUploadView fills them from the request's "sns-score".
		holder.scoreViews = new TextView[8];
		holder.scoreViews[0] = (TextView) root.findViewById(R.id.score1);
		holder.scoreViews[1] = (TextView) root.findViewById(R.id.score2);
		holder.scoreViews[2] = (TextView) root.findViewById(R.id.score3);
		holder.scoreViews[3] = (TextView) root.findViewById(R.id.score4);
		holder.scoreViews[4] = (TextView) root.findViewById(R.id.score5);
		holder.scoreViews[5] = (TextView) root.findViewById(R.id.score6);
		holder.scoreViews[6] = (TextView) root.findViewById(R.id.score7);
		holder.scoreViews[7] = (TextView) root.findViewById(R.id.score8);
		holder.logoView = (ImageView) root.findViewById(R.id.share_prompt);
		holder.stampView = (ImageView) root.findViewById(R.id.input_msg_prompt);
		holder.overlayLayout = (RelativeLayout) root.findViewById(R.id.share_msg_wrap);
		holder.keywordInput = (EditText) root.findViewById(R.id.upload_message);
		holder.rootView = root.findViewById(R.id.upload_message_mask);
		holder.weiboButton = (ImageButton) root.findViewById(R.id.btn_sinaweibo);
		holder.tencentButton = (ImageButton) root.findViewById(R.id.btn_tencentweibo);
		holder.kaixinButton = (ImageButton) root.findViewById(R.id.btn_kaixin);
		holder.renrenButton = (ImageButton) root.findViewById(R.id.btn_renren);
		holder.doneButton = (ImageButton) root.findViewById(R.id.btn_done);
		holder.doneVerticalButton = (ImageButton) root.findViewById(R.id.btn_done_vertical);
		holder.bottomLayout = (LinearLayout) root.findViewById(R.id.keyboard);
		holder.footerLayout = (LinearLayout) root.findViewById(R.id.keyboard_vertical);

		// Twelve keypad buttons: digits 1 to 9, then 0, delete and done. renderUploadView gives
		// these and the twelve below the same KeyboardClickListener.
		holder.tagButton1 = (Button) root.findViewById(R.id.keyboard1);
		holder.tagButton2 = (Button) root.findViewById(R.id.keyboard2);
		holder.tagButton3 = (Button) root.findViewById(R.id.keyboard3);
		holder.tagButton4 = (Button) root.findViewById(R.id.keyboard4);
		holder.tagButton5 = (Button) root.findViewById(R.id.keyboard5);
		holder.tagButton6 = (Button) root.findViewById(R.id.keyboard6);
		holder.tagButton7 = (Button) root.findViewById(R.id.keyboard7);
		holder.tagButton8 = (Button) root.findViewById(R.id.keyboard8);
		holder.tagButton9 = (Button) root.findViewById(R.id.keyboard9);
		holder.tagButton10 = (Button) root.findViewById(R.id.keyboard0);
		holder.tagButton11 = (Button) root.findViewById(R.id.keyboard_del);
		holder.tagButton12 = (Button) root.findViewById(R.id.keyboard_done);

		// Second set of twelve keys, from the ids with a v, in the same order as the first set.
		holder.tagButton13 = (Button) root.findViewById(R.id.keyboardv1);
		holder.tagButton14 = (Button) root.findViewById(R.id.keyboardv2);
		holder.tagButton15 = (Button) root.findViewById(R.id.keyboardv3);
		holder.tagButton16 = (Button) root.findViewById(R.id.keyboardv4);
		holder.tagButton17 = (Button) root.findViewById(R.id.keyboardv5);
		holder.tagButton18 = (Button) root.findViewById(R.id.keyboardv6);
		holder.tagButton19 = (Button) root.findViewById(R.id.keyboardv7);
		holder.tagButton20 = (Button) root.findViewById(R.id.keyboardv8);
		holder.tagButton21 = (Button) root.findViewById(R.id.keyboardv9);
		holder.tagButton22 = (Button) root.findViewById(R.id.keyboardv0);
		holder.tagButton23 = (Button) root.findViewById(R.id.keyboardv_del);
		holder.tagButton24 = (Button) root.findViewById(R.id.keyboardv_done);

		// Only created here; renderUploadView starts it with a 500 ms delay as its last step.
		holder.cursorTask = new ScoreCursorBlinker(holder);
		return holder;
	}


	// update sina state
	public static void updateSinaState() {
		// Sets isReady from the Sina session. The same refresh is repeated inline by
		// bindSinaButton and renderUploadView.
		if (Weibo.getInstance().isSessionValid()) {
			ShareManager.getInstance().isReady = true;
		} else {
			ShareManager.getInstance().isReady = false;
		}
	}

	/**
	 * Platform codes 1 to 4 are Sina, Tencent, Kaixin and Renren; any other code does nothing.
	 * When isFromID is true, FLAG_ACTIVITY_NEW_TASK is added, which Android requires when starting
	 * an activity from a context that is not an Activity.
	 */
	public static void shareToPlatform(final Context context, int platform, boolean isFromID) {
		if (platform == 1) {
			WeiboManager weibo = WeiboManager.getInstance();
			weibo.openUploadActivity(context, isFromID);
		} else if (platform == 2) {
			try {
				TencentAuth client = TencentAuth.getInstance();
				TencentOAuth auth = new TencentOAuth();
				auth.requestToken(client, "snsschema://tencent");
				// Status 1 means a request token was issued. Only then does WebActivity open the
				// authorize page, passed through the "path" extra; otherwise a message is printed
				// and nothing opens.
				if (client.getStatus() == 1) { // success
					String url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + client.getToken();
					Intent intent = new Intent(context, WebActivity.class);
					if (isFromID) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					intent.putExtra("path", url);
					context.startActivity(intent);
				} else {
					System.out.println("Get Request Token failed!");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (platform == 3) {
			KaixinHelper kaixin = KaixinHelper.getInstance();
			kaixin.startUploadActivity(context, isFromID);
		} else if (platform == 4) {
			RenrenAlbumManager renren = RenrenAlbumManager.getInstance();
			renren.startUpload(context, isFromID);
		}
	}

	/**
	 * Refreshes isReady from the Sina session, marks the toggle to match, then attaches the click
	 * listener. isMOLI goes into the same listener argument that renderUploadView fills with
	 * isSNS.
	 */
	public static void bindSinaButton(final Context context, View button, SelectionCallback callback, UploadViews holder, boolean isMOLI) {
		if (Weibo.getInstance().isSessionValid()) {
			ShareManager.getInstance().isReady = true;
		} else {
			ShareManager.getInstance().isReady = false;
		}
		callback.setSelected(ShareManager.getInstance().isReady);
		button.setOnClickListener(new WeiboShareClickListener(callback, holder, context, isMOLI));
	}

	/**
	 * Sina and Tencent are checked separately, so both can post the same path. The success toast
	 * shows whenever no exception is thrown, even if neither flag was set.
	 */
	public static void uploadScreenshot(Context context, String path) {
		try {
			if (ShareManager.getInstance().isReady) {
				WeiboManager weibo = WeiboManager.getInstance();
				weibo.publishStatus(context, path, "", "");
			}
			if (ShareManager.getInstance().isVisible) {
				WeiboLog.postStatus(path);
			}
			// renderUploadView copies a non-null title into the message box, so clearing it here
			// makes the next panel start empty.
			ShareManager.getInstance().title = null; // set title text to null after uploaded
			Toast.makeText(Application.getContext(), R.string.screenshot_upload_success,
				Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null holder is ignored. -2 is the same value onDestroy writes, while clearCursorIndex
	 * writes -1.
	 */
	public static void resetUploadState(UploadViews holder) {
		if (holder != null) {
			holder.cursorIndex = -2;
		}
	}

	/**
	 * One listener object serves both done buttons, so whichever button the rotation leaves
	 * visible gives the same submit behaviour.
	 */
	private static void bindSubmitButtons(UploadViews holder, Context context, PostTask task, boolean isSNS, boolean isMoli9, CompletionCallback callback) {
		ShareDoneClickListener doneCallback =
			new ShareDoneClickListener(holder, task, context, isSNS, isMoli9, callback);
		holder.doneButton.setOnClickListener(doneCallback);
		holder.doneVerticalButton.setOnClickListener(doneCallback);
	}

	/**
	 * Two inputs are possible. With a null request, media.mediaType picks the layout and the post
	 * task, so media must not be null. With a request, its "sns-score" and "sns-path" params and
	 * its endpoint set the layout, and the submit task works on the request. Both paths then bind
	 * the four platform toggles, the message box, the score digits and both keypads.
	 */
	public static void renderUploadView(UploadViews holder, Context context, boolean isSNS, CompletionCallback callback, ShareRequest request, Game game, MediaData media, boolean isFromRecommend) {
		ShareManager.getInstance().isFinished = isFromRecommend;
		// permitAll stops StrictMode from flagging disk and network work on this thread. The
		// preview bitmap is decoded and the video file is sized here, on the calling thread.
		if (Build.VERSION.SDK_INT > 9) {
		     StrictMode.ThreadPolicy policy =
		    		 new StrictMode.ThreadPolicy.Builder().permitAll().build();
		     StrictMode.setThreadPolicy(policy);
		}

		// draw view according to rotation
		int rotation = holder.display.getRotation();
		// Landscape moves the logo to the top, hides the stamp, places the message box and the
		// horizontal done button below sns_wrap, and hides the vertical done button. Portrait does
		// the opposite for the two done buttons.
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			// logo
			RelativeLayout.LayoutParams params =
				((RelativeLayout.LayoutParams) holder.logoView.getLayoutParams());
			params.setMargins(8, 20, 0, 10);
			// An anchor id of 0 removes the BELOW rule that the layout gave the logo, so
			// ALIGN_PARENT_TOP decides its place instead.
			params.addRule(RelativeLayout.BELOW, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			// stamp and input view
			holder.stampView.setVisibility(View.GONE);
			params = ((RelativeLayout.LayoutParams) holder.overlayLayout.getLayoutParams());
			params.addRule(RelativeLayout.BELOW, R.id.sns_wrap);

			holder.doneVerticalButton.setVisibility(View.GONE);
			holder.doneButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams doneParams =
				(RelativeLayout.LayoutParams) holder.doneButton.getLayoutParams();
			doneParams.addRule(RelativeLayout.BELOW, R.id.sns_wrap);

		} else {
			RelativeLayout.LayoutParams params =
				((RelativeLayout.LayoutParams) holder.stampView.getLayoutParams());
			params.setMargins(8, 20, 0, 10);
			holder.doneVerticalButton.setVisibility(View.VISIBLE);
			holder.doneButton.setVisibility(View.GONE);
		}

		Log.i("UploadActivity", "render request is null === " + (request == null));
		if (request == null) {
			int type = media.mediaType;
			switch (type) {
			// Media type 1 uses the image layout; type 2 uses the video layout; type 3 binds only
			// the keyword task and leaves the layout as inflated. Any other type binds no submit
			// listener at all.
			case 1: // image
				applyImageLayout(holder);
				bindSubmitButtons(holder, context, new WeiboPostTask(context, media, game, holder, callback), isSNS, false, callback);

				holder.coverImage.displayUrl(media.videoUrl);
				holder.coverImage.displayUrl(media.imageUrl);
				break;
			case 2: // video
				applyVideoLayout(holder);
				bindSubmitButtons(holder, context, new ImagePostTask(context, media, game, holder, callback), isSNS, false, callback);
				break;
			case 3:
				bindSubmitButtons(holder, context, new SaveKeywordTask(holder, context, callback), isSNS, false, callback);
				break;
			default:
				break;
			}
		} else {
			// set score text if the request carries a nonzero score
			String scoreStr = request.params.get("sns-score");
			if (scoreStr != null && "".equals(scoreStr) == false && !"0".equals(scoreStr)) {
				// A scoreCount of 1 makes a score required: collectScore then rejects a zero score
				// and the score board is shown for video.
				holder.scoreCount = 1;
				for (int i = 0; i < holder.scoreViews.length; ++i) {
					if (i < scoreStr.length()) {
						String tempStr = "" + scoreStr.charAt(i);
						if (tempStr == null || "".equals(tempStr)) {
							break;
						} else {
							holder.scoreViews[i].setText(tempStr);
						}
					} else {
						break;
					}
				}
			} else if (game != null) {
				holder.scoreCount = game.reloadCache();
			}

			String path = request.params.get("sns-path");
			// Only the SHAREIMG endpoint counts as an image. Every other endpoint is treated as
			// video, which collectScore also reads through this static field.
			if (request.endpoint == ApiEndpoint.SHAREIMG) {
				mediaType = 1;
			}
			else {
				mediaType = 2;
			}
			// The score board is shown only for a required score on video. In landscape its
			// prompt, logo, stamp, message box and done button are re-anchored around
			// share_score_wrap.
			if (holder.scoreCount == 1 && mediaType == 2) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.bannerView.setVisibility(View.VISIBLE);
				holder.scoreBoardLayout.setVisibility(View.VISIBLE);
				if (holder.display.getRotation() == Surface.ROTATION_90
					|| holder.display.getRotation() == Surface.ROTATION_270) {
					RelativeLayout.LayoutParams params =
						(RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

					params.setMargins(30, 6, 10, 0);
					params = (RelativeLayout.LayoutParams) holder.logoView.getLayoutParams();
					params.setMargins(0, 36, 0, 0);
					params.addRule(RelativeLayout.BELOW, 0);
					params.addRule(RelativeLayout.RIGHT_OF, R.id.share_score_prompt);
					params = (RelativeLayout.LayoutParams) holder.bannerView.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, R.id.sns_wrap);
					params.addRule(RelativeLayout.LEFT_OF, R.id.share_score_wrap);
					params.setMargins(0, 0, 10, 0);
					params = (RelativeLayout.LayoutParams) holder.scoreBoardLayout.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, R.id.sns_wrap);

					holder.stampView.setVisibility(View.VISIBLE);
					params = (RelativeLayout.LayoutParams) holder.stampView.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, R.id.share_score_wrap);
					params.addRule(RelativeLayout.LEFT_OF, R.id.share_msg_wrap);

					params = (RelativeLayout.LayoutParams) holder.overlayLayout.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, R.id.share_score_wrap);

					params = (RelativeLayout.LayoutParams) holder.doneButton.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, R.id.share_score_wrap);
				}
			} else if (holder.display.getRotation() == Surface.ROTATION_90
				|| holder.display.getRotation() == Surface.ROTATION_270) {
				RelativeLayout.LayoutParams params =
					(RelativeLayout.LayoutParams) holder.overlayLayout.getLayoutParams();
				params.addRule(RelativeLayout.BELOW, 0);
				params.setMargins(0, 143, 0, 0);
			}

			// In the request path the submit task is always SnsKeywordTask, with the isMoli9
			// argument set to true, whatever the media type.
			bindSubmitButtons(holder, context, new SnsKeywordTask(holder, request, context, callback), isSNS, true, callback);

			// show image thumbnail
			switch (mediaType) {
			case 1: // image
				applyImageLayout(holder);
		        // RGB_565 stores 2 bytes per pixel, half the memory of ARGB_8888, for a preview
		        // that needs no alpha.
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = false;
		        options.inPreferredConfig = Bitmap.Config.RGB_565;
		        options.inPurgeable = true;
		        // decodeFile returns null when the path cannot be decoded. A rotation branch then
		        // throws, and the catch below logs the path; the unrotated branch sets a null
		        // bitmap.
		        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				try {
					int mediaRotation = DeviceUtil.getOrientation(holder.display.getRotation());
					Matrix matrix = holder.coverImage.getImageMatrix();
  					// getOrientation results 1, 3 and 2 rotate the preview by -90, -270 and -180
  					// degrees; any other result shows the bitmap as decoded.
  					if (mediaRotation == 1) {
  						matrix.setRotate(-90);
  						// recreate the new Bitmap
  						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  						holder.coverImage.setImageBitmap(rotatedBitmap);
  					} else if (mediaRotation == 3) {
  						matrix.setRotate(-270);
  						// recreate the new Bitmap
  						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  						holder.coverImage.setImageBitmap(rotatedBitmap);
  					} else if (mediaRotation == 2) {
  						matrix.setRotate(-180);
  						// recreate the new Bitmap
  						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  						holder.coverImage.setImageBitmap(rotatedBitmap);
  					} else {
  						holder.coverImage.setImageBitmap(bitmap);
  					}
				} catch (Exception e) {
					Log.i("UploadDialog", "preview path:" + path);
					e.printStackTrace();
				}
				holder.coverImage.setVisibility(View.VISIBLE);
				break;
			case 2: // video
				applyVideoLayout(holder);

				holder.middleLayout.setVisibility(View.VISIBLE);
				holder.sideLayout.setVisibility(View.VISIBLE);

				// Size in whole kilobytes by integer division: 1,536,000 bytes shows "1500K". A
				// missing file has length 0 and shows "0K".
				holder.titleView.setText((new File(path).length() / 1024) + "K");
				// Drops the leading "/mnt" only when the path starts with "/mnt/", so
				// "/mnt/sdcard/a.mp4" shows as "/sdcard/a.mp4".
				if (path.indexOf("/mnt/") == 0) {
					path = path.substring(4);
				}
				holder.countView.setText(path + "    ");
				break;
			default:
				break;
			}
		}
		
		// The callback classes and field names are paired crosswise: renrenSelection holds the
		// Kaixin callback and is bound to the Kaixin button, and kaixinSelection holds the Renren
		// callback and is bound to the Renren button.
		holder.weiboSelection = new WeiboSelectionCallback(holder, callback);
		holder.tencentSelection = new TencentSelectionCallback(holder, callback);
		holder.renrenSelection = new KaixinSelectionCallback(holder, callback);
		holder.kaixinSelection = new RenrenAuthCallback(holder, callback);
		View button = holder.weiboButton;
		SelectionCallback selection = holder.weiboSelection;

		// Each platform repeats the same three steps: refresh its ShareManager flag from the
		// authorization state, mark the toggle to match, and attach its click listener with isSNS.
		if (Weibo.getInstance().isSessionValid()) {
			ShareManager.getInstance().isReady = true;
		} else {
			ShareManager.getInstance().isReady = false;
		}
		selection.setSelected(ShareManager.getInstance().isReady);

		button.setOnClickListener(new WeiboShareClickListener(selection, holder, context, isSNS));
		
		button = holder.tencentButton;
		selection = holder.tencentSelection;
		if (TencentAuth.getInstance().isAuthorized()) {
			ShareManager.getInstance().isVisible = true;
		} else {
			ShareManager.getInstance().isVisible = false;
		}
		selection.setSelected(ShareManager.getInstance().isVisible);
		button.setOnClickListener(new TencentShareClickListener(selection, holder, context, isSNS));
		
		button = holder.kaixinButton;
		selection = holder.renrenSelection;
		if (KaixinAuth.getInstance().isAuthorized()) {
			ShareManager.getInstance().isLoading = true;
		} else {
			ShareManager.getInstance().isLoading = false;
		}
		selection.setSelected(ShareManager.getInstance().isLoading);

		button.setOnClickListener(new KaixinShareClickListener(selection, holder, context, isSNS));
		
		button = holder.renrenButton;
		selection = holder.kaixinSelection;
		if (RenrenAlbumManager.getInstance().client.isAuthorized()) {
			ShareManager.getInstance().isPending = true;
		} else {
			ShareManager.getInstance().isPending = false;
		}
		selection.setSelected(ShareManager.getInstance().isPending);

		button.setOnClickListener(new RenrenShareClickListener(selection, holder, context, isSNS));
		
		
		// Restores text kept in ShareManager, so the message typed before a sign-in redirect
		// reappears after the panel is rebuilt.
		if (ShareManager.getInstance().title != null) {
			holder.keywordInput.setText(ShareManager.getInstance().title);
		}

		BackKeyListener keyListener = new BackKeyListener(callback);
		UploadInputClickListener inputListener = new UploadInputClickListener(holder);
		holder.panel.setOnClickListener(inputListener);
		// Clicks on the panel and on the mask share one listener; the message box itself gets only
		// the key listener below.
		holder.rootView.setOnClickListener(inputListener); // this is mask, not message edit
		holder.keywordInput.setOnKeyListener(keyListener);
		// No extract UI keeps the full-screen landscape editor from covering the panel, and the
		// action key is labelled send.
		holder.keywordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
			| EditorInfo.IME_ACTION_SEND);
		holder.previewView.setOnClickListener(new ClearInputClickListener(callback));

		// One listener is shared by all eight digit views.
		ScoreClickListener click = new ScoreClickListener(holder);
		for (int i = 0; i < holder.scoreViews.length; ++i) {
			holder.scoreViews[i].setOnClickListener(click);
		}

		KeyboardClickListener keyboardListener = new KeyboardClickListener(holder);
		holder.tagButton1.setOnClickListener(keyboardListener);
		holder.tagButton2.setOnClickListener(keyboardListener);
		holder.tagButton3.setOnClickListener(keyboardListener);
		holder.tagButton4.setOnClickListener(keyboardListener);
		holder.tagButton5.setOnClickListener(keyboardListener);
		holder.tagButton6.setOnClickListener(keyboardListener);
		holder.tagButton7.setOnClickListener(keyboardListener);
		holder.tagButton8.setOnClickListener(keyboardListener);
		holder.tagButton9.setOnClickListener(keyboardListener);
		holder.tagButton10.setOnClickListener(keyboardListener);
		holder.tagButton11.setOnClickListener(keyboardListener);
		holder.tagButton12.setOnClickListener(keyboardListener);
		holder.tagButton13.setOnClickListener(keyboardListener);
		holder.tagButton14.setOnClickListener(keyboardListener);
		holder.tagButton15.setOnClickListener(keyboardListener);
		holder.tagButton16.setOnClickListener(keyboardListener);
		holder.tagButton17.setOnClickListener(keyboardListener);
		holder.tagButton18.setOnClickListener(keyboardListener);
		holder.tagButton19.setOnClickListener(keyboardListener);
		holder.tagButton20.setOnClickListener(keyboardListener);
		holder.tagButton21.setOnClickListener(keyboardListener);
		holder.tagButton22.setOnClickListener(keyboardListener);
		holder.tagButton23.setOnClickListener(keyboardListener);
		holder.tagButton24.setOnClickListener(keyboardListener);

		// postDelayed on a view runs the task on the UI thread once 500 ms have passed.
		holder.scoreBoardLayout.postDelayed(holder.cursorTask, 500);
	}

	// update tencent state
	public static void updateTencentState() {
		if (TencentAuth.getInstance().isAuthorized()) {
			ShareManager.getInstance().isVisible = true;
		} else {
			ShareManager.getInstance().isVisible = false;
		}
	}

	/**
	 * Refreshes isVisible from Tencent authorization, marks the toggle to match, then attaches the
	 * click listener.
	 */
	public static void bindTencentButton(final Context context, View button, SelectionCallback callback, UploadViews holder, boolean isMOLI) {
		if (TencentAuth.getInstance().isAuthorized()) {
			ShareManager.getInstance().isVisible = true;
		} else {
			ShareManager.getInstance().isVisible = false;
		}
		callback.setSelected(ShareManager.getInstance().isVisible);
		button.setOnClickListener(new TencentShareClickListener(callback, holder, context, isMOLI));
	}

	/**
	 * Cancels and drops the pending request and the post task. Because it nulls them, the repeated
	 * calls from onPause, onStop, onDestroy and the back key each find nothing left to cancel.
	 */
	public static void cleanupTasks(UploadViews holder) {
		if (holder != null) {
			if (holder.pendingRequest != null) {
				holder.pendingRequest.cancel();
				holder.pendingRequest = null;
			}
			if (holder.postTask != null) {
				holder.postTask.cancel();
				holder.postTask = null;
			}
		}
	}

	// verify score is validate input
	// returns false when a score is required but zero
	static boolean collectScore(UploadViews holder, ShareRequest request) {
		// Only video shares with a request are checked. Images and a null request return true
		// without touching any params.
		if (mediaType != 1 && request != null) {
			StringBuilder builder = new StringBuilder();
			// The leading "0" makes all-empty digits parse as 0. Digits "1", "2", "0" give "0120",
			// which is 120; eight digits stay within int range. A view holding a non-digit makes
			// Integer.valueOf throw NumberFormatException.
			builder.append("0");
			for (int i = 0; i < holder.scoreViews.length; ++i) {
				String score = holder.scoreViews[i].getText().toString();
				if (score == null || "".equals(score)) {
					break;
				} else {
					builder.append(score);
				}
			}

			int scoreNum = Integer.valueOf(builder.toString()).intValue();

			// Zero is rejected only when scoreCount is 1. Otherwise the parsed number is stored,
			// with leading zeros dropped ("007" becomes "7"), and written back to "sns-score" for
			// the next render.
			if (holder.scoreCount == 1 && 0 == scoreNum) {
				Toast.makeText(Application.getContext(), R.string.input_score,
					Toast.LENGTH_LONG).show();
				return false;
			} else {
				ShareManager.getInstance().score = "" + scoreNum;
				request.params.put("sns-score", "" + scoreNum);
			}
		}
		return true;
	}

	// update kaixin state
	public static void updateKaixinState() {
		// Sets isLoading from Kaixin authorization; bindKaixinButton and renderUploadView repeat
		// the same refresh.
		if (KaixinAuth.getInstance().isAuthorized()) {
			ShareManager.getInstance().isLoading = true;
		} else {
			ShareManager.getInstance().isLoading = false;
		}
	}

	/**
	 * Refreshes isLoading from Kaixin authorization, marks the toggle to match, then attaches the
	 * click listener.
	 */
	public static void bindKaixinButton(final Context context, View button, SelectionCallback callback, UploadViews holder, boolean isMOLI) {
		if (KaixinAuth.getInstance().isAuthorized()) {
			ShareManager.getInstance().isLoading = true;
		} else {
			ShareManager.getInstance().isLoading = false;
		}
		callback.setSelected(ShareManager.getInstance().isLoading);
		button.setOnClickListener(new KaixinShareClickListener(callback, holder, context, isMOLI));
	}

	/**
	 * HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly. The window token comes
	 * from the message box, so the box must be attached to a window.
	 */
	static void hideSoftInput(UploadViews holder) {
		((InputMethodManager) holder.keywordInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(holder.keywordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// update renren state
	public static void updateRenrenState() {
		// Sets isPending from Renren client authorization.
		if (RenrenAlbumManager.getInstance().client.isAuthorized()) {
			ShareManager.getInstance().isPending = true;
		} else {
			ShareManager.getInstance().isPending = false;
		}
	}

	/**
	 * Refreshes isPending from Renren authorization, marks the toggle to match, then attaches the
	 * click listener.
	 */
	public static void bindRenrenButton(final Context context, View button, SelectionCallback callback, UploadViews holder, boolean isMOLI) {
		if (RenrenAlbumManager.getInstance().client.isAuthorized()) {
			ShareManager.getInstance().isPending = true;
		} else {
			ShareManager.getInstance().isPending = false;
		}
		callback.setSelected(ShareManager.getInstance().isPending);
		button.setOnClickListener(new RenrenShareClickListener(callback, holder, context, isMOLI));
	}

	static void clearCursorIndex(UploadViews holder) {
		holder.cursorIndex = -1;
	}

	// show the mask over the message input and hide the keyboard
	static void showInputMask(UploadViews holder) {
		// Showing the mask and clearing focus before hiding the keyboard leaves the message box
		// inactive until the mask is clicked.
		holder.rootView.setVisibility(View.VISIBLE);
		holder.keywordInput.clearFocus();
		((InputMethodManager) holder.keywordInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(holder.keywordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Checks the score against the request stored in ShareManager. When that request is null, it
	 * returns true.
	 */
	static boolean collectPendingScore(UploadViews holder) {
		return collectScore(holder, ShareManager.getInstance().requestHandler);
	}

	private static void applyImageLayout(UploadViews holder) {
		// A view can have only one parent, so scoreLayout must leave the panel before
		// previewLayout.addView, or addView throws IllegalStateException.
		holder.panel.removeView(holder.scoreLayout);
		holder.previewLayout.setVisibility(View.VISIBLE);
		holder.scoreLayout.setBackgroundResource(R.drawable.share_bg_bg);
		((RelativeLayout.LayoutParams) holder.scoreLayout.getLayoutParams()).addRule(12);
		holder.previewLayout.addView(holder.scoreLayout);
		holder.keywordInput.setHint(R.string.weibo_snapshot_hint);
	}

	/**
	 * Moves scoreLayout above video_file_info inside contentLayout and, in landscape, lines up the
	 * file info row horizontally. Both keypads are then moved out of scoreLayout to the bottom of
	 * contentLayout.
	 */
	private static void applyVideoLayout(UploadViews holder) {
		holder.panel.removeView(holder.scoreLayout);
		holder.contentLayout.setVisibility(View.VISIBLE);

		((RelativeLayout.LayoutParams) holder.scoreLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.video_file_info);
		holder.contentLayout.addView(holder.scoreLayout);
		holder.keywordInput.setHint(R.string.weibo_video_hint);
		int rotation = holder.display.getRotation();
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			holder.topLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		// Each keypad is removed from scoreLayout before being added to contentLayout, for the
		// same one-parent rule.
		holder.scoreLayout.removeView(holder.bottomLayout);
		holder.scoreLayout.removeView(holder.footerLayout);
		holder.contentLayout.addView(holder.bottomLayout);
		holder.contentLayout.addView(holder.footerLayout);
		((RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout.LayoutParams) holder.footerLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The holder is built before the intent is read, because the early finish paths still
		// leave onDestroy to run cleanupTasks on it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);

		View root = getWindow().getDecorView().findViewById(android.R.id.content);
		viewHolder = createViewHolder(root, this);

		Intent intent = getIntent();
		if (intent != null) {
			fromRecommend = intent.getBooleanExtra("isFromRecomment", false);
		}
		ShareRequest request = null;
		Game game = null;
		MediaData media = null;
		Uri data = intent.getData();
		// No data URI means a fresh share from extras, which requires a logged-in user. A data URI
		// means a sign-in redirect, and the content is restored from ShareManager instead.
		if (data == null) {
			// need to login if user haven't login
			if (!CurrentUser.isLoggedIn()) {
				finish();
				return;
			}
			game = intent.getParcelableExtra("game");
			media = intent.getParcelableExtra("media_data");
			// When request is null, renderUploadView reads media.mediaType, so missing extras must end
			// the activity here, before rendering.
			if (game == null || media == null) {
				finish();
				return;
			} else {
				// Keeping game and media in ShareManager, and clearing the stored request, lets a
				// later sign-in redirect rebuild this same image or video share.
				ShareManager.getInstance().game = game;
				ShareManager.getInstance().mediaData = media;
				ShareManager.getInstance().requestHandler = null;
			}
		} else {
			// With no stored request, the stored game and media are required, or the activity
			// ends. With a stored request, it is rendered instead and game and media stay null.
			if (ShareManager.getInstance().requestHandler == null) {
				game = ShareManager.getInstance().game;
				media = ShareManager.getInstance().mediaData;
				if (game == null || media == null) {
					finish();
					return;
				}
			} else {
				request = ShareManager.getInstance().requestHandler;
			}

			// do authorize here
			String temp = data.toString();
			try {
				// The URI prefix picks the service: 1 Sina, 2 Tencent, 3 Kaixin, 4 Renren. An
				// unknown prefix gives 0, skips authorization and still renders.
				int scheme = temp.startsWith("snsschema://sina") ? 1 : temp.startsWith("snsschema://tencent") ? 2 : temp.startsWith("snsschema://kaixin") ? 3 : temp.startsWith("snsschema://renren") ? 4 : 0;
				switch (scheme) {
				case 1:
					WeiboManager weibo = WeiboManager.getInstance();
					weibo.authorize(this, handler);
					break;
				case 3:
					KaixinHelper kaixin = KaixinHelper.getInstance();
					kaixin.authorize(this, handler);
					break;
				case 4:
					RenrenAlbumManager renren = RenrenAlbumManager.getInstance();
					renren.authorize(this, handler);
					break;
				// Tencent returns oauth_verifier and oauth_token in the redirect. They are
				// exchanged for an access token, which is saved under "tencent" before the user
				// profile is requested.
				case 2:
					TencentAuth client = TencentAuth.getInstance();
					String verifier = data.getQueryParameter("oauth_verifier");
					String token = data.getQueryParameter("oauth_token");
					client.setVerifier(verifier);
					client.setToken(token);
					TencentOAuth auth = new TencentOAuth();
					auth.fetchAccessToken(client);
					if (client.isAuthorized()) {
						String accessToken = client.getAccessToken();
						CurrentUser.saveToPrefs("tencent", accessToken);

						TencentRequest tencent = new TencentRequest();
						String uid = tencent.request(TencentAuth.getInstance(), "json");
						JSONObject json = (JSONObject)new JSONTokener(uid).nextValue();
						JSONObject userData = json.getJSONObject(AppUtils.toShortName("EGx4LHg=="));
						String userId = userData.getString(AppUtils.toShortName("eMT4yOg=="));
						String userName = userData.getString(AppUtils.toShortName("NGh0XHw=="));
						int sexFlag = userData.getInt(AppUtils.toShortName("VHwkU"));
						String sex;
						// Profile gender 1 maps to "m", 2 to "f", and any other value to "n".
						switch (sexFlag) {
						case 1:
							sex = "m";
							break;
						case 2:
							sex = "f";
							break;
						default:
							sex = "n";
						}
						String icon = userData.getString(AppUtils.toShortName("VAAMPDRgFAwI="));
						String location = userData.getString(AppUtils.toShortName("IGh0HARwXBhAHGhwd"));
						String intro = userData.getString(AppUtils.toShortName("sISwoLQ=="));
						// The account is bound with the access token Base64-encoded from its
						// default-charset bytes, and UploadShareTask is the callback.
						CurrentUser.bindAccount(this, userId, "tencent", userName,
							new String(Base64.encode(accessToken.getBytes())),
							sex, icon, location, intro, new UploadShareTask(this));
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every path that did not finish early. isSNS is false for this activity, and
		// UploadFinishCallback receives the completion.
		renderUploadView(viewHolder, this, false, new UploadFinishCallback(this), request, game, media, fromRecommend);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the running work first, then sets the cursor index to -2, the same value
		// resetUploadState writes.
		cleanupTasks(viewHolder);
		if (viewHolder != null) {
			viewHolder.cursorIndex = -2;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys are consumed after cancelling running work, so returning true stops the
		// default back handling from running here.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			cleanupTasks(viewHolder);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Running work is cancelled on each pause, so an upload does not go on once the panel
		// leaves the foreground.
		cleanupTasks(viewHolder);
	}

	@Override
	protected void onStop() {
		super.onStop();
		cleanupTasks(viewHolder);
	}
}
