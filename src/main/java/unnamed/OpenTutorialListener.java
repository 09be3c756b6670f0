/*
 * On click, opens the tutorial page in WebActivity through its path extra; FLAG_ACTIVITY_NEW_TASK
 * lets startActivity run even when the bar's context is not an Activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvera.activity.WebActivity;

final class OpenTutorialListener implements View.OnClickListener
{
    final GameBarHandler handler;

    OpenTutorialListener(GameBarHandler handler) {
        this.handler = handler;
    }

    public final void onClick(View view) {
        Context context = this.handler.bar.getContext();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", "http://bbs.gfan.com/thread-3054820-1-1.html");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
