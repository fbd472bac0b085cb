/*
 * Editor action listener that passes each action from a text field to TypeItView.onEditorAction
 * and returns its result, so TypeItView decides whether the action is consumed.
 */
package com.syladex.fc.game.learn.view;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionDelegate implements TextView.OnEditorActionListener {
    public final TypeItView owner;

    public EditorActionDelegate(TypeItView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return owner.onEditorAction(view, actionId, event);
    }
}
