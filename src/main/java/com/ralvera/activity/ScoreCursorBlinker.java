/*
 * Runnable that blinks the cursor on the score digit views by posting itself again every 500 ms.
 */
package com.ralvera.activity;

import android.graphics.Color;
import android.widget.TextView;

import com.ralvera.R;

final class ScoreCursorBlinker implements Runnable {
	final UploadViews views;
	boolean blinkOn = false;

	ScoreCursorBlinker(UploadViews views) {
		this.views = views;
	}

	@Override
	public final void run() {
		// Every digit is reset to transparent first, so after each tick only the cursor digit has
		// a background.
		for (int i = 0; i < views.scoreViews.length; i++)
			views.scoreViews[i].setBackgroundColor(Color.TRANSPARENT);
		// A cursorIndex of -2 ends the loop because nothing reposts the runnable. Other
		// out-of-range values, such as the initial -1, keep it ticking with no digit highlighted.
		if (views.cursorIndex != -2) {
			if (views.cursorIndex >= 0 && views.cursorIndex < views.scoreViews.length) {
				TextView numberView = views.scoreViews[views.cursorIndex];
				if (blinkOn)
					numberView.setBackgroundResource(R.drawable.score_cursor_bg);
				else
					numberView.setBackgroundResource(R.drawable.score_bg);
				blinkOn = !blinkOn;
			}
			views.scoreBoardLayout.postDelayed(this, 500);
		}
	}
}
