/*
 * Adapts CompletionCallback to TypeItView: each completion result, whatever its type, is passed
 * unchanged to the presenter's onResultChanged.
 */
package com.syladex.fc.game.learn.view;

import com.syladex.fc.game.learn.callback.CompletionCallback;

/** Forwards CompletionCallback result to the presenter. */
public final class CallbackForwarder implements CompletionCallback {
	public final TypeItView presenter;

	public CallbackForwarder(final TypeItView presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onComplete(Object result) {
		presenter.onResultChanged(result);
	}
}
