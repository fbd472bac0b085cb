/*
 * Declares a single no-argument onComplete hook with no return value.
 */
package com.syladex.fc.game.learn.callback;

public interface Callback {
    void onComplete();
}
