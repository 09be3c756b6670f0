/*
 * Switches to tab 3 when it is not current. It hides the games page indicator and shows the other
 * one, sets bottom state 2 and highlights the first page tab. It always reloads from page 1.
 */
package com.ralvera.activity;

import android.view.View;

final class TabThreeClickListener implements View.OnClickListener {
    final MainActivity activity;

    TabThreeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.currentTab != 3) {
            MainActivity.hideEmptyText(activity);
            if (activity.pageFlagLayout != null) {
                activity.pageFlagLayout.setVisibility(View.GONE);
            }
            activity.setGlPageFlagVisibility(View.VISIBLE);
            MainActivity.showContentFor(activity, 3);
            activity.selectTab(3);
            activity.setBottomState(2);
            if (activity.pageNumText != null) {
                MainActivity.highlightFirstPageTab(activity, 1);
            }
            // Clearing pendingReload lets PagerCallbackListener request further pages again until
            // a short or failed response sets it.
            activity.pendingReload = false;
            activity.loadPage(1);
        }
    }

}
