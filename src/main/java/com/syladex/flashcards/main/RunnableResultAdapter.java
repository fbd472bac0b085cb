/*
 * Adapts ConfirmCallback to StartupTasks.onConfirmChoice, pairing each DialogChoice with the
 * Runnable captured at construction.
 */
package com.syladex.flashcards.main;

import app.ui.dialog.ConfirmCallback;
import app.ui.dialog.DialogChoice;

public final class RunnableResultAdapter implements ConfirmCallback {
    public final Runnable runnable;
    
    public RunnableResultAdapter(Runnable runnable) {
        this.runnable = runnable;
    }
    
    @Override
    public void onResult(DialogChoice choice) {
        StartupTasks.onConfirmChoice(this.runnable, choice);
    }
}
