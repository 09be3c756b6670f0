/*
 * Completion callback that finishes the question-and-answer activity when triggered.
 */
package com.ralvera.activity;

final class QaFinishCallback extends CompletionCallback {
	final QaActivity activity;

	QaFinishCallback(QaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete() {
		this.activity.finish();
	}
}
