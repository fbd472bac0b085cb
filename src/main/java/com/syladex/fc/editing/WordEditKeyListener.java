/*
 * Key listener that forwards every key event, together with the floating action button and editor
 * panel captured at construction, to the activity's onEnterKey and returns its result, which
 * View.OnKeyListener treats as whether the event was consumed.
 */
package com.syladex.fc.editing;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class WordEditKeyListener
	implements View.OnKeyListener
{
	public final WordEditActivity activity;
	public final FloatingActionButton fab;
	public final EditorPanel controller;

	public WordEditKeyListener(WordEditActivity activity, FloatingActionButton fab, EditorPanel controller) {
		this.activity = activity;
		this.fab = fab;
		this.controller = controller;
	}
	
	  @Override
	  public final boolean onKey(View p0, int p1, KeyEvent p2)
	  {
	    return activity.onEnterKey(fab, controller, p0, p1, p2);
	  }
}
