/*
 * Builds a floating discussion panel anchored to the top of the screen for one media item of a
 * game, and holds the static helpers that its listeners and callbacks call back into. The
 * constructor gathers the layout's views into one DiscussionViews that every listener and callback
 * shares, fills the header from a game-info request or from the media itself, wires the buttons,
 * and requests the first page of comments. Replies come back through the callback classes, which
 * update those same views through addFeedView, openDiscussion and setShareClickListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvera.R;
import com.ralvera.activity.CompletionCallback;
import com.ralvera.activity.UploadActivity;
import com.ralvera.image.SmartImageView;
import com.ralvera.model.Game;
import com.ralvera.model.MediaData;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.RequestParams;
import com.ralvera.view.ClickableToast;
import com.ralvera.view.DiscussionFeedView;

public final class DiscussionDialog extends ClickableToast {
    /** Adds a feed entry to the group; a negative index appends it. */
    static void addFeedView(Context context, ViewGroup group, DiscussionFeedView feedView, int index, boolean highlighted) {
        // highlighted is set before createView is called, so the view is built with the flag
        // already in place.
        feedView.highlighted = highlighted;
        View view = feedView.createView(context);
        if (index < 0) {
            group.addView(view);
        } else {
            group.addView(view, index);
        }
    }

    /**
     * Starts the share step after a post and does nothing when game is null. A non-null appTitle
     * replaces ShareManager's title first. With fromRecommend it launches the upload screen with
     * the game, the media and a true isFromRecomment extra; otherwise it shows ShareManager's
     * dialog with a final argument of true.
     */
    public static void openDiscussion(Context context, String appTitle, MediaData mediaData, boolean fromRecommend, Game game) {
        if (game != null) {
            if (appTitle != null) {
                ShareManager.getInstance().title = appTitle;
            }
            if (fromRecommend) {
                Intent i = new Intent(context, UploadActivity.class);
                i.putExtra("game", game);
                i.putExtra("media_data", mediaData);
                i.putExtra("isFromRecomment", true);
                context.startActivity(i);
                return;
            }
            ShareManager.getInstance().showDialog(null, game, mediaData, true);
        }
    }

    /**
     * Replaces the share button's listener; GameInfoCallback calls this once the full game record
     * has arrived.
     */
    static void setShareClickListener(Context context, boolean fromRecommend, Button button, Game game, MediaData mediaData) {
        button.setOnClickListener(new ShareClickListener(fromRecommend, context, game, mediaData));
    }

    /**
     * Requests one page of comments for a resource, sending the numbers as strings, so page 2 goes
     * as "2". The callback keeps the page number, so page 1 clears the list before adding.
     */
    public static void loadComments(DiscussionViews views, Context context, int resourceId, String resourceType, int page, boolean fromRecommend) {
        RequestParams params = new RequestParams();
        params.put("type", "getlistbyresource");
        params.put("resource_type", resourceType);
        params.put("resource_id", "" + resourceId);
        params.put("page", "" + page);
        CommentListCallback callback = new CommentListCallback(page, views, context, fromRecommend);
        ApiClient.send(context, ApiEndpoint.COMMENT, params, callback);
    }

    /**
     * game must be non-null because its package name is read here; the callback changes the views
     * only when the server answers with code 0.
     */
    public static void postComment(DiscussionViews views, Context context, Game game, int resourceId, String resourceType, String comment, MediaData mMediaData, boolean fromRecommend) {
        RequestParams params = new RequestParams();
        params.put("type", "add");
        params.put("package_name", game.getPackageName());
        params.put("resource_type", resourceType);
        params.put("resource_id", "" + resourceId);
        params.put("content", comment);
        CommentPostCallback callback = new CommentPostCallback(views, comment, context, fromRecommend, mMediaData, game);
        ApiClient.send(context, ApiEndpoint.COMMENT, params, callback);
    }

    /**
     * True only when ShareManager holds a current game whose package name is non-null and equal to
     * this game's; a null current game or a null package name gives false.
     */
    public static boolean isCurrentGame(Game game) {
        Game currGame = ShareManager.getInstance().currentGame;
        String packageName = null;
        if (currGame != null) {
            packageName = currGame.getPackageName();
        }
        return packageName != null && packageName.equals(game.getPackageName());
    }

    /**
     * media and game are read before any listener is set, so both must be non-null; one
     * DialogDismissCallback wraps onCompletionCallback for the gallery, video and play buttons.
     */
    public DiscussionDialog(Context context, Game game, MediaData media, CompletionCallback onCompletionCallback) {
        super(context);
        setLayout(R.layout.discussion_dialog);
        DiscussionViews views = new DiscussionViews();
        views.scrollView = (ScrollView) findViewById(R.id.discussion_wrapper);
        views.gameInfo = (LinearLayout) findViewById(R.id.game_info);
        views.gameIcon = (SmartImageView) findViewById(R.id.game_icon);
        views.gameName = (TextView) findViewById(R.id.game_name);
        views.authorName = (TextView) findViewById(R.id.author_name);
        views.videoPreview = (LinearLayout) findViewById(R.id.img_video_preview);
        views.videoTitle = (RelativeLayout) findViewById(R.id.img_video_title);
        views.desc = (TextView) findViewById(R.id.desc);
        views.usernameTime = (TextView) findViewById(R.id.username_time);
        views.imageWrapper = (RelativeLayout) findViewById(R.id.image_wrapper);
        views.imageView = (SmartImageView) findViewById(R.id.image_view);
        views.playImageView = (ImageView) findViewById(R.id.play_image_view);
        views.videoShareWrapper = (RelativeLayout) findViewById(R.id.img_video_share_wrapper);
        views.shareButton = (Button) findViewById(R.id.btn_share);
        views.playOrInstallButton = (Button) findViewById(R.id.btn_playorinstall);
        views.commentMessageWrapper = (RelativeLayout) findViewById(R.id.comment_message_wrapper);
        views.commentMessage = (EditText) findViewById(R.id.comment_message);
        views.commentMessageMask = findViewById(R.id.comment_message_mask);
        views.sendButton = (Button) findViewById(R.id.btn_send);
        views.recentDiscussions = (ViewGroup) findViewById(R.id.recent_discussions);
        ((ImageView) findViewById(R.id.upload_hide)).setOnClickListener(new DialogCloseListener(this));
        Context dialogContext = getContext();
        DialogDismissCallback dismiss = new DialogDismissCallback(this, game, onCompletionCallback);
        String packageName = game.getPackageName();
        int resourceId = media.resourceId;
        String resourceType = media.getResourceType();
        // The scroll listener keeps its own page counter, which starts at 1 to match the first
        // load made at the end of this constructor.
        views.scrollView.setOnTouchListener(new ScrollLoadListener(views, dialogContext, resourceId, resourceType));
        // Media type 3 shows the game's info instead of an image or video preview
        if (media.mediaType == 3) {
            views.videoPreview.setVisibility(View.GONE);
            views.gameInfo.setVisibility(View.VISIBLE);
            views.gameName.setText(game.getDisplayName());
            Button shareButton = views.shareButton;
            // The full game record is fetched by package name; when it returns, GameInfoCallback
            // fills the icon, name and author, overwriting the name set just above, and rebinds
            // the share button.
            RequestParams params = new RequestParams();
            params.put("package_name", packageName);
            params.put("type", "baseinfo");
            GameInfoCallback callback = new GameInfoCallback(dialogContext, shareButton, media, views);
            ApiClient.send(dialogContext, ApiEndpoint.GAME, params, callback);
        } else {
            // A missing user gives an empty name, and a date longer than 10 characters keeps only
            // its first 10, so a 19-character timestamp shows characters 0 to 9.
            String userNickName = "";
            if (media.user != null) {
                userNickName = media.user.getNickName();
            }
            String dateStr = media.date;
            if (dateStr == null) {
                dateStr = "";
            } else if (dateStr.length() > 10) {
                dateStr = dateStr.substring(0, 10);
            }
            views.usernameTime.setText(userNickName + "  " + dateStr);
            views.imageWrapper.setVisibility(View.VISIBLE);
            // The label reads back-to-game for ShareManager's current game, play when
            // game.isValid() holds, and install otherwise.
            if (isCurrentGame(game)) {
                views.playOrInstallButton.setText(R.string.btn_backgame);
            } else if (game.isValid()) {
                views.playOrInstallButton.setText(R.string.btn_playgame);
            } else {
                views.playOrInstallButton.setText(R.string.btn_installgame);
            }
            views.imageView.displayUrl(media.imageUrl);
            String desc = media.description;
            int mediaType = media.mediaType;
            // Type 1 falls back to the screenshot label and opens the gallery when the image is
            // tapped; type 2 falls back to the screen-record label, shows the play icon and sends
            // taps on the image or the icon to the video player.
            if (mediaType == 1) {
                if (desc == null || "".equals(desc)) {
                    desc = dialogContext.getResources().getString(R.string.short_screenshot);
                }
                views.imageView.setOnClickListener(new GalleryClickListener(dismiss, dialogContext, media));
            } else if (mediaType == 2) {
                if (desc == null || "".equals(desc)) {
                    desc = dialogContext.getResources().getString(R.string.short_screenrecord);
                }
                VideoClickListener videoClick = new VideoClickListener(dismiss, dialogContext, media);
                views.playImageView.setVisibility(View.VISIBLE);
                views.playImageView.setOnClickListener(videoClick);
                views.imageView.setOnClickListener(videoClick);
            }
            // The description is cut to 5 characters, so "Boss fight" shows "Boss "; for a type
            // other than 1 or 2, desc must already be non-null here.
            String desc2 = desc.length() > 5 ? desc.substring(0, 5) : desc;
            views.desc.setText(desc2);
        }
        // The panel must be focusable for key events to reach it; the same listener is set on both
        // the panel and the comment field.
        BackKeyListener backListener = new BackKeyListener();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(backListener);
        views.commentMessage.setOnKeyListener(backListener);
        // With no extract UI, a full-screen input editor does not cover the panel, and the
        // keyboard's action key sends.
        views.commentMessage.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        views.commentMessageMask.setOnClickListener(new CommentBoxClickListener(views));
        // This listener always passes fromRecommend as false; for type 3, GameInfoCallback
        // replaces it later.
        views.shareButton.setOnClickListener(new ShareClickListener(false, dialogContext, game, media));
        views.playOrInstallButton.setOnClickListener(new PlayOrInstallListener(game, dismiss, dialogContext));
        views.sendButton.setOnClickListener(new SubmitCommentClickListener(views, dialogContext, game, resourceId, resourceType, media));
        loadComments(views, dialogContext, resourceId, resourceType, 1, false);
    }

    @Override
    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = super.createLayoutParams();
        lp.gravity = Gravity.TOP;
        lp.verticalMargin = 0.0f;
        lp.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return lp;
    }
}
