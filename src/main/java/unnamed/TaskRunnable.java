/*
 * Runs each task registered in TaskScheduler.tasks once, in order, on the current thread. An
 * exception from one task stops the rest of the pass.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

final class TaskRunnable implements Runnable {

    public final void run() {
        List list = (List) TaskScheduler.tasks;
        Iterator i = list.iterator();

        do {
            if (!i.hasNext()) {
                break;
            }
            Runnable task = (Runnable) i.next();
            task.run();
        } while (true);
    }
}
