/*
 * Argument-free signal that a row's checked state changed; receivers must query the views for the
 * current selection.
 */
package com.syladex.fc.controls.translation;

public interface OnCheckedTranslationListener {
    public void onCheckedChanged();
}
