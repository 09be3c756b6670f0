/*
 * One-shot thread that writes one key's counter to GameDatabase after CheckinManager.recordCheckin
 * updates it, so the caller does not wait on the database write.
 */
package unnamed;

final class CheckinRecordThread extends Thread {

    final CheckinManager manager;
    final String key;
    final CheckinCounter counter;

    CheckinRecordThread(CheckinManager manager, String key, CheckinCounter counter) {
        this.manager = manager;
        this.key = key;
        this.counter = counter;
    }

    public final void run() {
        GameDatabase.updateStats(key, counter);
    }
}
