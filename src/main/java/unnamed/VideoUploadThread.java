/*
 * Runs one video share on its own thread. It copies the file named by videoPath into the app's
 * storage directory and posts it with a status text. Service n, from 1 to 4, uses
 * GameBar.getSocialId(metadata, n) as the whole text when that returns non-null, and otherwise
 * builds the text from buildShareText(n, 2, ...) plus the video address. Each result is reported
 * with a long Toast, and afterwards the shared ShareManager title is cleared.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.Game;
import com.ralvera.net.ApiClient;

import org.json.JSONObject;

/**
 * Downloads the video, then posts it to up to four services. Each service is gated by its own
 * ShareManager flag and has its own try, so one failure does not skip the others.
 */
final class VideoUploadThread extends Thread
{

    final Context context;
    final String videoPath;
    final JSONObject metadata;
    final Game game;
    final String title;
    /**
     * Address put into the status texts, and the third service's link when playerUrl is blank.
     */
    final String videoUrl;
    /**
     * When it is non-blank, the third service links a player page built from it instead of
     * videoUrl.
     */
    final String playerUrl;

    VideoUploadThread(Context context, String videoPath,
            JSONObject metadata, Game game, String title, String videoUrl,
            String playerUrl)
    {
        this.context = context;
        this.videoPath = videoPath;
        this.metadata = metadata;
        this.game = game;
        this.title = title;
        this.videoUrl = videoUrl;
        this.playerUrl = playerUrl;
    }

    public final void run()
    {
        // A Looper lets Toast run on this background thread. It keeps looping for 10 s after the
        // work so the toasts can show, then VideoUploadQuitHandler ends it.
        Looper.prepare();
        VideoUploadQuitHandler stopHandler = new VideoUploadQuitHandler(this);
        
        try
        {

            String workDir = AppUtils.ensureStorageDir(context);
            String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            // An exception here reaches the outer catch, which shows one generic failure toast and
            // skips every service.
            String localPath = AppUtils.downloadFile(videoPath, workDir
                + fileName);
            try
            {
                // Service 1 appends the location label, videoUrl and the click-to-play label to
                // the built text.
                if (ShareManager.getInstance().isReady)
                {
                    String override = GameBar.getSocialId(metadata,1);
                    // A non-null override, even an empty one, replaces the whole built text.
                    String text = override == null ? (ShareManager.getInstance()
                            .buildShareText(1, 2, game.getDisplayName(), title)
                            + " "
                            + Application.getContext().getResources()
                                    .getString(R.string.video_location) + ":" + videoUrl + " <-" + Application.getContext().getResources().getString(R.string.click_play))
                            : override;
                    WeiboManager.getInstance().uploadStatusWithPic(context,
                            localPath, text, "", "");
                    Toast.makeText(
                            Application.getContext(),
                            "新浪微博"
                                    + Application.getContext().getResources()
                                            .getString(R.string.screenrecord_upload_success),
                            Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                // Only the part after the last ':' is shown. For example, "a: b: reason" gives "
                // reason". A missing message gives "null".
                String errMsg = String.valueOf(e.getMessage());
                Toast.makeText(
                        Application.getContext(),
                        "新浪微博"
                                + Application.getContext().getResources()
                                        .getString(R.string.screenrecord_upload_fail)
                                + "："
                                + errMsg.substring(errMsg.lastIndexOf(":") + 1),
                        Toast.LENGTH_LONG).show();
            }
            try
            {
                // Service 2 builds its text the same way as service 1. Its failure toast shows the
                // whole exception message.
                if (ShareManager.getInstance().isVisible)
                {
                    String socialId = GameBar.getSocialId(metadata,2);
                    String text = socialId == null ? (ShareManager.getInstance()
                            .buildShareText(2, 2, game.getDisplayName(), title)
                            + " "
                            + Application.getContext().getResources()
                                    .getString(R.string.video_location) + ":" + videoUrl + " <-" + Application.getContext().getResources().getString(R.string.click_play))
                            : socialId;
                    WeiboLog.postStatusWithParam(text, localPath);
                    Toast.makeText(
                            Application.getContext(),
                            "腾讯微博"
                                    + Application.getContext().getString(R.string.screenrecord_upload_success),
                            Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(
                        Application.getContext(),
                        "腾讯微博"
                                + Application.getContext().getString(R.string.screenrecord_upload_fail)
                                + "："
                                + e.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
            try
            {
                // Service 3 appends a fixed address label and then either videoUrl or a player
                // link.
                if (ShareManager.getInstance().isLoading)
                {
                    String socialId = GameBar.getSocialId(metadata,3);
                    String text = socialId == null ? ShareManager.getInstance()
                            .buildShareText(3, 2, game.getDisplayName(), title)
                            : socialId;
                    StringBuilder paramBuilder = new StringBuilder();
                    paramBuilder.append(text).append(" 视频地址:");
                    // For example, a playerUrl that is null or only spaces appends videoUrl. A
                    // playerUrl of id=7 appends ApiClient.fallbackUrl, then id=7, then the fixed
                    // player query string.
                    if (playerUrl == null
                            || "".equals(playerUrl.trim()))
                    {
                        paramBuilder.append(videoUrl);
                    }
                    else
                    {
                        paramBuilder.append(ApiClient.fallbackUrl);
                        paramBuilder.append(playerUrl);
                        paramBuilder
                                .append("&btncolor=0x333333&accentcolor=0x31b8e9&txtcolor=0xdddddd&volume=30&autoload=on&autoplay=on");
                    }
                    paramBuilder.append(" <-点击播放");
                    KaixinHelper.getInstance().addRecord(context,
                            paramBuilder.toString(), localPath);
                    Toast.makeText(context, "开心网录像上传成功",
                            Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(context, "开心网录像上传失败：" + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
            try
            {
                // Service 4 appends the address label, videoUrl and the click label to the built
                // text. An override is used as it is.
                if (ShareManager.getInstance().isPending)
                {
                    String socialId = GameBar.getSocialId(metadata,4);
                    String text = socialId == null ? (ShareManager.getInstance()
                            .buildShareText(4, 2, game.getDisplayName(), title) + " 视频地址:"
                            + videoUrl + " <-点击播放") :
                                socialId;
                    RenrenAlbumManager.getInstance().uploadPhoto(text,
                            localPath);
                    Toast.makeText(context, "人人网录像上传成功",
                            Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(context, "人人网录像上传失败：" + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

        }
        catch (Exception e)
        {
            // Failures outside the per-service tries, such as preparing storage or downloading,
            // land here.
            Toast.makeText(Application.getContext(),
                    R.string.screenrecord_upload_fail, Toast.LENGTH_LONG)
                    .show();
        }
        // Cleared whether or not any upload succeeded.
        ShareManager.getInstance().title = null;
        stopHandler.sendEmptyMessageDelayed(0, 10000L);
        Looper.loop();
    }
}
