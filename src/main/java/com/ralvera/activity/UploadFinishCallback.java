/*
 * Completion callback that finishes the UploadActivity when the share work reports that it is
 * done.
 */
package com.ralvera.activity;

final class UploadFinishCallback extends CompletionCallback {
	final UploadActivity activity;

	UploadFinishCallback(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		activity.finish();
	}
}
