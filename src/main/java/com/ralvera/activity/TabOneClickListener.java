/*
 * Switches to tab 1 only when it is not already current and otherGamesLoadable is set. It hides
 * the extra page indicator and empty text, drops any queued message 2 (sent after the other games
 * reload) so that message cannot act after the switch, and selects tab 1. It then restores the
 * page indicator and bottom state.
 */
package com.ralvera.activity;

import android.view.View;

final class TabOneClickListener implements View.OnClickListener {
    final MainActivity activity;

    TabOneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.currentTab != 1 && activity.otherGamesLoadable) {
            activity.setGlPageFlagVisibility(View.GONE);
            MainActivity.hideEmptyText(activity);
            activity.handler.removeMessages(2);
            MainActivity.showContentFor(activity, 1);
            activity.selectTab(1);
            // Content is loaded only when the tab is empty: loadTab(1) runs when myGamesLoadable
            // is set, and the loading view is shown otherwise.
            if (activity.contentLayout == null || activity.contentLayout.getChildCount() == 0) {
                if (activity.myGamesLoadable) {
                    activity.loadTab(1);
                } else {
                    MainActivity.showLoading(activity);
                }
            }
            // Restores the page indicator from the saved my-games page count and index.
            MainActivity.showPageFlag(activity, activity.myGamePageCount,
                    activity.myGamePageIndex);
            activity.setBottomState(activity.bottomState);
        }
    }

}
