/*
 * Page-change listener shared by MainActivity's paged grids and its help pages.
 */
package com.ralvera.activity;

import com.ralvera.view.PageChangeListener;

/**
 * Follows the paged grids and the help pages: keeps the tab's page index and repaints the dots.
 */
final class PageScrollListener implements PageChangeListener {
	final MainActivity activity;

	PageScrollListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageChange(int index) {
		// While the help pages show, only the help dots change and no tab index is stored.
		if (activity.helpShowing) {
			MainActivity.updatePageIndicator(index, activity.helpPageFlagLayout, true);
			return;
		}
		// Tabs other than 1 and 2 store no index but still repaint the dots.
		if (activity.currentTab == 1) {
			activity.myGamePageIndex = index;
		} else if (activity.currentTab == 2) {
			activity.otherGamePageIndex = index;
		}
		if (activity.pageFlagLayout != null) {
			MainActivity.updatePageIndicator(index, activity.pageFlagLayout, false);
		}
	}

	@Override
	public final void onScrollEnd(int index) {
	}
}
