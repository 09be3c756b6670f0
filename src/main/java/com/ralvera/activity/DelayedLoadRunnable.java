package com.ralvera.activity;

import unnamed.GameDatabase;

final class DelayedLoadRunnable implements Runnable {
    final MainActivity activity;

    DelayedLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // If the table is empty, the loop sleeps 200 ms and then checks loadingOtherTab. With
            // a 200 ms window, it checks once, at the end, and then loads.
            if (GameDatabase.isTableEmpty()) {
                // wait briefly; give up if the other tab starts loading meanwhile
                long startLoadTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startLoadTime < 200L) {
                    Thread.sleep(200L);
                    if (activity.loadingOtherTab) {
                        return;
                    }
                }
            }
            MainActivity.reloadMyGames(activity);
            // Message 1 is sent only after a successful load. An exception skips it.
            activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
