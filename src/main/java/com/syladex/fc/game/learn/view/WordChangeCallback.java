/*
 * Completion callback that passes each completion result, as received, to onItemFeedback on the
 * RecallItView it was built with.
 */
package com.syladex.fc.game.learn.view;

import com.syladex.fc.game.learn.callback.CompletionCallback;

public final class WordChangeCallback implements CompletionCallback {
    public final RecallItView presenter;

    public WordChangeCallback(RecallItView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onComplete(Object result) {
        presenter.onItemFeedback(result);
    }
}
