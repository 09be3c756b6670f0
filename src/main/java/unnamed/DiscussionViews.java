/*
 * Holds the dialog's view references so the constructor, listeners and network callbacks all share
 * one set; the DiscussionDialog constructor fills every field from the layout before wiring
 * anything.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvera.image.SmartImageView;

public final class DiscussionViews {
    EditText commentMessage;
    ViewGroup recentDiscussions;
    TextView desc;
    Button sendButton;
    TextView usernameTime;
    Button playOrInstallButton;
    RelativeLayout imageWrapper;
    RelativeLayout videoShareWrapper;
    Button shareButton;
    TextView gameName;
    ImageView playImageView;
    RelativeLayout videoTitle;
    LinearLayout videoPreview;
    TextView authorName;
    SmartImageView gameIcon;
    ScrollView scrollView;
    RelativeLayout commentMessageWrapper;
    LinearLayout gameInfo;
    /**
     * A plain View laid over commentMessage; CommentBoxClickListener hides it on the first tap.
     */
    View commentMessageMask;
    public SmartImageView imageView;

    public DiscussionViews() {
    }
}
