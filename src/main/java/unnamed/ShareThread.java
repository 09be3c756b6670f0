/*
 * Runs a screenshot share off the main thread. A remote image is first downloaded to the storage
 * directory, and then the same image and text are posted to up to four services, each only when
 * its ShareManager flag is set. Each service has its own try block, so a failing post shows its
 * own failure toast and the rest still run; a download failure skips all four and shows the
 * general upload-fail toast. The thread prepares a Looper so toasts can be shown from it, and
 * quits that Looper ten seconds after the work through QuitLooperHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvera.Application;
import com.ralvera.R;
import com.ralvera.model.Game;

import org.json.JSONObject;

final class ShareThread extends Thread
{
    /**
     * Either a local image path or an http URL that run downloads first.
     */
    final String url;
    final Context context;
    /**
     * Server reply that getSocialId searches for ready share texts, one per service id.
     */
    final JSONObject response;
    final Game game;
    final String text;
    /**
     * Appended after a space to every share text built locally.
     */
    final String suffix;

    ShareThread(String url, Context context, JSONObject response, Game game, String text, String suffix) {
        super();
        this.url = url;
        this.context = context;
        this.response = response;
        this.game = game;
        this.text = text;
        this.suffix = suffix;
    }

    public final void run()
    {
        // Toasts and the Handler need a Looper on this thread; without prepare, the Handler
        // constructor below throws.
        Looper.prepare();

        Handler quitHandler = new QuitLooperHandler(this);

        // Holds the local path after a download, or the original value when it does not start with
        // http.
        String url = this.url;
        try
        {
            // indexOf returning 0 means the value starts with http; the file name is the text
            // after the last slash, e.g. .../shots/a.png gives a.png.
            if(this.url.indexOf("http") == 0)
            {
                String directoryPath = AppUtils.ensureStorageDir(this.context);
                String fileName = this.url.substring(1 + this.url.lastIndexOf("/"));
                url = AppUtils.downloadFile(this.url, directoryPath + fileName);
            }

            try
            {
                if(ShareManager.getInstance().isReady)
                {
                    // Service 1 uses ready text from the server response when getSocialId finds
                    // one; otherwise it builds a share text and adds a space and the suffix.
                    String socialId = GameBar.getSocialId(this.response, 1);
                    String shareText = socialId;

                    if(socialId == null)
                    {
                        shareText = ShareManager.getInstance().buildShareText(1, 1, this.game.getDisplayName(), this.text) + " " + this.suffix;
                    }

                    WeiboManager.getInstance();
                    String title = "";
                    String text2 = "";
                    WeiboManager.uploadStatusWithPic(this.context, url, shareText, title, text2);
                    Toast.makeText(Application.getContext(), "\u65b0\u6d6a\u5fae\u535a" + Application.getContext().getResources().getString(R.string.screenshot_share_success), Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception exception)
            {
                // Only the part after the last ':' is shown. For example, "a: b: timeout" shows "
                // timeout". A missing message shows "null".
                String message = String.valueOf(exception.getMessage());
                Toast.makeText(Application.getContext(), "\u65b0\u6d6a\u5fae\u535a" + Application.getContext().getResources().getString(R.string.screenshot_share_fail) + "\uFF1A" + message.substring(1 + message.lastIndexOf(":")), Toast.LENGTH_LONG).show();
            }

            try
            {
                // Same steps with service id 2; here the failure toast shows the whole exception
                // message.
                if(ShareManager.getInstance().isVisible)
                {
                    String socialId = GameBar.getSocialId(this.response, 2);
                    String shareText = socialId;

                    if(socialId == null)
                    {
                        shareText = ShareManager.getInstance().buildShareText(2, 1, this.game.getDisplayName(), this.text) + " " + this.suffix;
                    }

                    WeiboLog.postStatusWithParam(shareText, url);
                    Toast.makeText(Application.getContext(), "\u817e\u8baf\u5fae\u535a" + Application.getContext().getResources().getString(R.string.screenshot_share_success), Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception exception)
            {
                String message = "\u817e\u8baf\u5fae\u535a" + Application.getContext().getResources().getString(R.string.screenshot_share_fail) + "\uFF1A" + exception.getMessage();
                Toast.makeText(Application.getContext(), message, Toast.LENGTH_LONG).show();
            }

            try
            {
                // Service id 3, which reports through this.context instead of the application
                // context.
                if(ShareManager.getInstance().isLoading)
                {
                    String socialId = GameBar.getSocialId(this.response, 3);
                    String shareText = socialId;

                    if(socialId == null)
                    {
                        shareText = ShareManager.getInstance().buildShareText(3, 1, this.game.getDisplayName(), this.text) + " " + this.suffix;
                    }

                    KaixinHelper.getInstance().addRecord(this.context, shareText, url);
                    Toast.makeText(this.context, "\u5F00\u5FC3\u7F51\u622A\u56FE\u5206\u4EAB\u6210\u529F", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception exception)
            {
                String message = "\u5F00\u5FC3\u7F51\u622A\u56FE\u5206\u4EAB\u5931\u8D25\uFF1A" + exception.getMessage();
                Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
            }

            try
            {
                // Service id 4, which posts the image as a photo together with the text.
                if(ShareManager.getInstance().isPending)
                {
                    String socialId = GameBar.getSocialId(this.response, 4);
                    String shareText = socialId;

                    if(socialId == null)
                    {
                        shareText = ShareManager.getInstance().buildShareText(4, 1, this.game.getDisplayName(), this.text) + " " + this.suffix;
                    }

                    RenrenAlbumManager.getInstance().uploadPhoto(shareText, url);
                    Toast.makeText(this.context, "\u4EBA\u4EBA\u7F51\u622A\u56FE\u5206\u4EAB\u6210\u529F", Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception exception)
            {
                Toast.makeText(this.context, "\u4EBA\u4EBA\u7F51\u622A\u56FE\u5206\u4EAB\u5931\u8D25\uFF1A" + exception.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
        catch(Exception exception)
        {
            // Catches failures of the directory and download step, which skip every post.
            GameBar.showUploadFailToast();
        }

        // Clears the shared title after every run, whatever the outcome, then keeps the Looper
        // alive for 10 s so queued toasts can show before QuitLooperHandler ends loop() and the
        // thread.
        ShareManager.getInstance().title = null;
        quitHandler.sendEmptyMessageDelayed(0, 10000L);
        Looper.loop();
    }
}
