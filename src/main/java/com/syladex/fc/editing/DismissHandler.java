package com.syladex.fc.editing;

/**
 * A cell control that removes its own cell when dismissed.
 */
public interface DismissHandler {
    void dismiss();
}
