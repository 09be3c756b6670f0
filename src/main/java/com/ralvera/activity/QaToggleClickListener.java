/*
 * Click handler that flips the holder's expanded flag and then asks the Q&A screen to redraw its
 * expand state.
 */
package com.ralvera.activity;

import android.view.View;

final class QaToggleClickListener implements View.OnClickListener {
	final QaActivity activity;
	final QaViewHolder holder;

	QaToggleClickListener(QaActivity activity, QaViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		this.holder.expanded = !this.holder.expanded;
		this.activity.updateExpandState();
	}
}
