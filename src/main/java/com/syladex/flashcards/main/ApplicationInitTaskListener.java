/*
 * Completion listener for a Boolean Play Services task that passes the task, with the application
 * captured at construction, to MainApplication.handleRemoteConfigFetch.
 */
package com.syladex.flashcards.main;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ApplicationInitTaskListener implements OnCompleteListener<Boolean> {
	public ApplicationInitTaskListener(MainApplication application) {
		this.application = application;
	}
	
	public final MainApplication application;

	@Override
	public void onComplete(Task<Boolean> task) {
		// Play Services calls onComplete on success, failure or cancellation, so the handler
		// receives every outcome.
		MainApplication.handleRemoteConfigFetch(application, task);
	}
}
