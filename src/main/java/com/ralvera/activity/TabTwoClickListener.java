/*
 * Switches to tab 2 only when it is not already current and myGamesLoadable is set; it mirrors the
 * tab 1 handler with the flags swapped. It drops any queued message 1, which is sent after my
 * games reload, so that message cannot act after the switch. It always sets bottom state 2.
 */
package com.ralvera.activity;

import android.view.View;

final class TabTwoClickListener implements View.OnClickListener {
    final MainActivity activity;

    TabTwoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.currentTab != 2 && activity.myGamesLoadable) {
            activity.setGlPageFlagVisibility(View.GONE);
            MainActivity.hideEmptyText(activity);
            activity.handler.removeMessages(1);
            MainActivity.showContentFor(activity, 2);
            activity.selectTab(2);
            // Content is loaded only when the tab is empty: loadTab(2) runs when
            // otherGamesLoadable is set, and the loading view is shown otherwise.
            if (activity.contentOtherLayout == null
                    || activity.contentOtherLayout.getChildCount() == 0) {
                if (activity.otherGamesLoadable) {
                    activity.loadTab(2);
                } else {
                    MainActivity.showLoading(activity);
                }
            }
            // Restores the page indicator from the saved other-games page count and index.
            MainActivity.showPageFlag(activity, activity.otherGamePageCount,
                    activity.otherGamePageIndex);
            activity.setBottomState(2);
        }
    }

}
