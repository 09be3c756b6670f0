/*
 * Click listener that switches the detail screen to tab 1 by passing its stored views holder to
 * GameDetail.setTabSelected.
 */
package com.ralvera.activity;

import android.view.View;

final class FirstActionClickListener implements View.OnClickListener {
	final GameDetail detail;
	final DetailViews holder;

	FirstActionClickListener(GameDetail detail, DetailViews holder) {
		this.detail = detail;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		GameDetail.setTabSelected(holder, 1);
	}
}
