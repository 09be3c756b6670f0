/*
 * After account binding completes, saves the Kaixin session and sends message 1020 to the handler
 * the login started with.
 */
package unnamed;

import android.os.Message;

import com.ralvera.model.ResultCallback;

final class KaixinLoginListener extends ResultCallback {
    final KaixinAuthListener listener;

    KaixinLoginListener(KaixinAuthListener listener) {
        this.listener = listener;
    }

    public final void onComplete() {
        listener.helper.auth.saveSession(listener.context);
        Message msg = Message.obtain();
        msg.what = 1020;
        listener.handler.sendMessage(msg);
    }
}
