/*
 * Quits its own thread's Looper on any message; ShareThread sends it a delayed message so that
 * loop() returns and the thread ends.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class QuitLooperHandler extends Handler
{
    final ShareThread thread;

    QuitLooperHandler(ShareThread thread) {
        super();
        this.thread = thread;
    }

    public final void handleMessage(Message message) {
        this.getLooper().quit();
    }
}
