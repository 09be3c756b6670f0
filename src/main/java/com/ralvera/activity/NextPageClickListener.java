/*
 * Help-screen next button: moves helpPages to the page after index, or on the last page posts
 * message 8 to the activity handler. Nothing happens when helpPages is null.
 */
package com.ralvera.activity;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int index;

    NextPageClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

	@Override
	public final void onClick(View view) {
		try {
			if (activity.helpPages != null) {
				// For example, with 3 pages, index 0 and 1 advance and index 2 sends message 8.
				if (index < activity.helpPages.getChildCount() - 1) {
					activity.helpPages.setCurrentPage(index + 1);
				} else {
					activity.handler.sendEmptyMessage(8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
