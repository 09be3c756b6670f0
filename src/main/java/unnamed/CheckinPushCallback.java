/*
 * Completes a check-in push started by CheckinManager.pushCheckins, working under the manager's
 * lock. Every path ends by clearing busy and waking waiting threads. Only a reply with code 0
 * zeroes the pending counts, resets the table and marks the manager dirty.
 */
package unnamed;

import com.ralvera.net.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckinPushCallback extends HttpResponseHandler {

    final CheckinManager manager;

    CheckinPushCallback(CheckinManager manager) {
        this.manager = manager;
    }

    public final void onFailure(Throwable t) {
        synchronized (manager.lock) {
            // Clearing dirty makes the next push reuse the current version instead of taking a new
            // one.
            manager.dirty = false;
            manager.busy = false;
            manager.lock.notifyAll();
        }
    }

    public final void handleJson(JSONObject t) {
        synchronized (manager.lock) {
            try {
                int code = t.getInt("code");
                if (code == 0) {
                    for (Object key : manager.counters.keySet()) {
                        ((CheckinCounter) manager.counters.get(key)).count = 0;
                    }

                    GameDatabase.resetTable();
                    manager.dirty = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                manager.busy = false;
                manager.lock.notifyAll();
            }
        }
    }
}
