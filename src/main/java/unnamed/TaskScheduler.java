/*
 * Throttled runner for registered tasks. runIfDue starts a new thread that runs every task through
 * TaskRunnable, at most once per 60 seconds. addTask registers a task for all later passes.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskScheduler {

    // A pass iterates over a snapshot, so addTask may run during it.
    static List tasks = new CopyOnWriteArrayList();

    /**
     * Starting from 0 means the first call always runs a pass.
     */
    private static Long lastRunTime = 0L;

    public static void runIfDue() {
        boolean shouldRun = false;
        synchronized (TaskScheduler.class) {
            long now = System.currentTimeMillis();
            // The time check and update happen together under the class lock, so concurrent
            // callers cannot both start a pass in the same window.
            if (now - lastRunTime > 60000L) {
                lastRunTime = now;
                shouldRun = true;
            }
        }

        if (shouldRun) {
            TaskRunnable taskRunnable = new TaskRunnable();
            Thread taskThread = new Thread(taskRunnable);
            // The pass runs on its own thread, so the caller does not wait for the tasks to
            // finish.
            taskThread.start();
        }
    }

    public static void addTask(Runnable newTask) {
        tasks.add(newTask);
    }
}
