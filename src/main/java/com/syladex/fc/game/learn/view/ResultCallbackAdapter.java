/*
 * Completion callback that passes each completion result, as received, to onShowParentSet on the
 * GuessItGameView it was built with.
 */
package com.syladex.fc.game.learn.view;

import com.syladex.fc.game.learn.callback.CompletionCallback;

public final class ResultCallbackAdapter implements CompletionCallback {
    public final GuessItGameView target;

    public ResultCallbackAdapter(GuessItGameView target) {
        this.target = target;
    }

    @Override
    public final void onComplete(Object result) {
        target.onShowParentSet(result);
    }
}
