/*
 * Background loop that refreshes the recent-task list and reposts the notification every five
 * seconds. While running is false it waits on itself until notifyRefresh wakes it.
 */
package unnamed;

final class NotificationRefreshThread extends Thread {
    final RunningGameNotifier owner;

    NotificationRefreshThread(RunningGameNotifier owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            while (true) {
                synchronized (this) {
                    if (!owner.running) {
                        // After waking, the thread makes a full pass even if running is still
                        // false, then checks again.
                        wait();
                    }
                }
                owner.refreshRecentTasks();
                owner.showNotification();
                sleep(5000L);
            }
        } catch (Exception e) {
            // Any exception, including an interruption during wait or sleep, ends the loop for
            // good.
            return;
        }
    }
}
