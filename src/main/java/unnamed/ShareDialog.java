/*
 * Shows an upload-and-share panel as a full-width window at the top of the screen. The constructor
 * inflates the layout, builds a view holder through UploadActivity, publishes the game, media and
 * request on the ShareManager singleton and starts rendering the upload view. A configuration
 * change rebuilds the views and renders again from the stored fields. Dismissal cleans up the
 * holder's tasks and, when a session exists, sends message 50 to its handler.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvera.R;
import com.ralvera.activity.UploadActivity;
import com.ralvera.activity.UploadViews;
import com.ralvera.model.Game;
import com.ralvera.model.MediaData;
import com.ralvera.net.ShareRequest;
import com.ralvera.view.ClickableToast;

public final class ShareDialog
  extends ClickableToast
{
  private UploadViews holder = null;
  private ShareRequest request;
  private Game game;
  private MediaData media;
  private boolean shareFlag;
  
  public ShareDialog(Context context, ShareRequest req, Game info, MediaData media, boolean enable)
  {
    super(context);
    // && binds first, so the dialog is abandoned when info is null or when req and media are both
    // null. With info set and only media given, it still proceeds.
    if (info == null || req == null && media == null)
    {
      // holder is still null here, so the overridden dismiss passes null to the UploadActivity
      // cleanup calls.
      dismiss();
      return;
    }
    removeAllViews();
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    addView(inflater.inflate(R.layout.share_dialog, null));
    // A view must hold focus to receive key events, so it is made focusable in touch mode before
    // the key listener is set.
    setFocusable(true);
    setFocusableInTouchMode(true);
    setOnKeyListener(new KeyDismissListener(this));
    
    holder = UploadActivity.createViewHolder(this, getContext());

    // Every new dialog overwrites these values on the shared ShareManager singleton.
    ShareManager.getInstance().game = info;
    ShareManager.getInstance().mediaData = media;
    ShareManager.getInstance().requestHandler = req;
    
    this.request = req;
    this.game = info;
    this.media = media;
    this.shareFlag = enable;
    startUpload();
  }

  private void startUpload()
  {
    UploadActivity.renderUploadView(holder, getContext(), true,
      new ShareDialogCloseCallback(this), request, game, media, shareFlag);
  }

  @Override
  public final void setLayout(int layoutRes)
  {
    removeAllViews();
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View content = inflater.inflate(layoutRes, null);
    addView(content);
  }

  /**
   * Only stores the values. They take effect at the next startUpload, which runs when the
   * configuration changes. ShareManager is not updated.
   */
  public final void updateParams(ShareRequest req, Game info, MediaData media, boolean enable)
  {
    this.request = req;
    this.game = info;
    this.media = media;
    this.shareFlag = enable;
  }

  @Override
  public final WindowManager.LayoutParams createLayoutParams()
  {
    WindowManager.LayoutParams wmParams = super.createLayoutParams();
    // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it.
    wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    wmParams.gravity = Gravity.TOP;
    wmParams.verticalMargin = 0.0F;
    // flags is assigned, not OR-ed, so any flags the superclass set are replaced.
    wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    return wmParams;
   }

  @Override
  public final void dismiss()
  {
    super.dismiss();
    UploadActivity.cleanupTasks(holder);
    UploadActivity.resetUploadState(holder);
    // Message.obtain takes a pooled message. The notification is sent only when a session is
    // registered.
    Message msg = Message.obtain();
    msg.what = 50;
    ShareManager config = ShareManager.getInstance();
    if (config.session != null)
    {
      config.session.handler.sendMessage(msg);
    }
  }

  public final void slideOutAndDismiss()
  {
    Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
    holder.panel.startAnimation(slideUp);
    
    // 350 ms gives the slide_up animation time to play before the panel is removed.
    postDelayed(new DismissRunnable(this), 350L);
  }

  @Override
  public final void addToWindow()
  {
    super.addToWindow();
    // holder is null when the constructor returned early, so no animation runs in that case.
    if (holder != null)
    {
      Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_top);
      holder.panel.startAnimation(slideDown);
    }
  }

  @Override
  protected final void onConfigurationChanged(Configuration newConfig)
  {
      super.onConfigurationChanged(newConfig);
      if (holder != null)
      {
      
          // The old holder's state is reset before its views are discarded and a new holder is
          // built from the fresh layout.
          UploadActivity.resetUploadState(holder);
          
          removeAllViews();
          LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View content = inflater.inflate(R.layout.share_dialog, null);
          addView(content);
          
          holder = UploadActivity.createViewHolder(this, getContext());
          
          startUpload();
      }
  }
}
