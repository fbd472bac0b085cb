package com.syladex.fc.editing;

import android.app.Dialog;

import app.core.main.dialog.DialogBase;
import app.ui.dialog.DialogResult3;

public final class DialogActivityCallback
	implements DialogBase.DialogCallback
{
	public final WordEditActivity activity;

	public DialogActivityCallback(WordEditActivity activity) {
		this.activity = activity;
	}
	
	  /**
	   * Forwards every dialog result to the activity; the result object must be a DialogResult3.
	   */
	  @Override
	  public final void onResult(Dialog p0, Object p1)
	  {
	    activity.onDialogClick(p0, (DialogResult3)p1);
	  }
}
