/*
 * Declares one no-argument onDismiss hook that implementers use to receive a dismissal notice.
 */
package com.syladex.fc.game.learn.callback;

public interface DismissListener {
    void onDismiss();
}
