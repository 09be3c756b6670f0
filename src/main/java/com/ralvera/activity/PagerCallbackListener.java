package com.ralvera.activity;

import com.ralvera.view.PageChangeListener;

/**
 * Pager indices are 0-based and page numbers are 1-based, so index 2 is page 3.
 */
final class PagerCallbackListener implements PageChangeListener {
    final MainActivity activity;

    PagerCallbackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageChange(int index) {
        if (index == 0) {
            MainActivity.highlightFirstPageTab(activity, index + 1);
        } else {
            MainActivity.highlightSecondPageTab(activity, index + 1);
        }
    }

    @Override
    public final void onScrollEnd(int index) {
        // Once pendingReload is set, for example by a short or failed page load, no new page is
        // requested. Otherwise settling on index 2 loads page 4.
        if (activity.pendingReload) {
            MainActivity.highlightThirdPageTab(activity, index + 1);
        } else {
            activity.loadPage(index + 2);
        }
    }

}
