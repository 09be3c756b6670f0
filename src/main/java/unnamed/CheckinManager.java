/*
 * Records check-ins per key and pushes the pending counts to the server. recordCheckin and
 * pushCheckins share lock and both wait while busy is set. pushCheckins sets busy for the whole
 * network round trip, and CheckinPushCallback clears it and wakes the waiters when the reply or
 * failure arrives. Counters live in counters, seeded from GameDatabase.loadStats, and each
 * recorded change is written back on its own CheckinRecordThread.
 */
package unnamed;

import com.ralvera.model.HitCounter;
import com.ralvera.net.ApiClient;
import com.ralvera.net.ApiEndpoint;
import com.ralvera.net.HttpResponseHandler;
import com.ralvera.net.RequestParams;

import java.util.HashMap;

/**
 * HitCounter is built with the keys checkin-id and checkin-time, and its getCount and
 * incrementCount supply the version sent with each push.
 */
public final class CheckinManager extends HitCounter {

    private static CheckinManager instance;

    private CheckinManager() {
        super("checkin-id", "checkin-time");
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static CheckinManager getInstance() {
        if (instance == null) {
            instance = new CheckinManager();
        }
        return instance;
    }

    /**
     * True while a push is in flight, from pushCheckins until CheckinPushCallback answers.
     */
    boolean busy = false;
    final Object lock = new Object();
    /**
     * Set by each recorded check-in and by a successful push, and cleared by a failed one. When
     * set, the next push takes a new version from incrementCount instead of reusing getCount.
     */
    boolean dirty = true;
    /**
     * Maps a String key to its CheckinCounter, loaded once when the instance is built.
     */
    HashMap counters = GameDatabase.loadStats();

    public final CheckinCounter recordCheckin(String key) {
        synchronized (lock) {
            // Waiting out a push in flight matters because a successful reply zeroes every count,
            // which would erase a check-in recorded while the push was running.
            while (busy) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            CheckinCounter stats = (CheckinCounter) counters.get(key);
            // On a key's first check-in its stats come from GameDatabase.getStats and stay cached
            // in counters from then on.
            if (stats == null) {
                stats = GameDatabase.getStats(key);
                counters.put(key, stats);
            }

            ++stats.count;
            ++stats.total;
            dirty = true;

            // The write-back runs off the caller's thread. The thread holds the same counter
            // object, so it stores whatever values the counter has when it runs.
            new CheckinRecordThread(this, key, stats).start();
            return stats;
        }
    }

    public final void pushCheckins() {

        synchronized (lock) {
            while (busy) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // busy stays true after this method returns and the lock is released; only the
            // callback, or the empty case below, clears it.
            busy = true;
            int ver = getCount();
            if (dirty) {
                ver = incrementCount();
            }

            StringBuilder pushdata = new StringBuilder();
            // For example, counters a=2 and b=1 with ver 7 give
            // [{"type":"sys_checkin","ver":"7","data":"a=2|b=1"}]. The order of the entries
            // follows HashMap iteration.
            pushdata.append("[{\"type\":\"sys_checkin\",\"ver\":\"").append(ver).append("\",\"data\":\"");
            boolean piped = false;

            for (Object key : counters.keySet()) {
                String packageName = (String) key;
                CheckinCounter counter = (CheckinCounter) counters.get(packageName);
                // Keys with nothing pending are left out of the payload.
                if (counter.count <= 0) {
                    continue;
                }

                if (piped) {
                    pushdata.append("|");
                } else {
                    piped = true;
                }

                pushdata.append(packageName).append("=").append(counter.count);
            }

            // piped is true only if at least one entry was written.
            if (piped) {
                pushdata.append("\"}]");

                RequestParams param = new RequestParams();
                param.put("pushdata", pushdata.toString());
                HttpResponseHandler handler = new CheckinPushCallback(this);
                ApiClient.send(null, ApiEndpoint.PUSH, param, handler);
            } else {
                // Nothing to send means no callback will run, so busy must be cleared and the
                // waiters woken here.
                busy = false;
                lock.notifyAll();
            }
        }
    }
}
