/*
 * Callback with one argument-free method, onCompleted, that signals completion.
 */
package com.syladex.fc.controls.callbacks;

public interface SimpleCallback {
    void onCompleted();
}
