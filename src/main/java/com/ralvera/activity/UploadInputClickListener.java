/*
 * Click handler that switches the upload screen from the digit keypads to text entry. It clears
 * the score cursor and hides both keypads and the root view. It then enables and focuses the
 * keyword field and forces the soft keyboard open.
 */
package com.ralvera.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class UploadInputClickListener implements View.OnClickListener {
	final UploadViews activity;

	UploadInputClickListener(UploadViews activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UploadActivity.clearCursorIndex(this.activity);
		this.activity.bottomLayout.setVisibility(View.GONE);
		this.activity.footerLayout.setVisibility(View.GONE);
		this.activity.rootView.setVisibility(View.GONE);
		this.activity.keywordInput.setEnabled(true);
		// The field must be focusable in touch mode, or requestFocus fails on a touch screen.
		this.activity.keywordInput.setFocusableInTouchMode(true);
		this.activity.keywordInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) this.activity.keywordInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
		imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}
}
