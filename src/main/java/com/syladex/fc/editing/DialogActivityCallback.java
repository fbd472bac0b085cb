package com.syladex.fc.editing;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class DialogActivityCallback
	implements DialogBase.ResultListener
{
	public final WordEditActivity activity;

	public DialogActivityCallback(WordEditActivity activity) {
		this.activity = activity;
	}
	
	  /**
	   * Forwards every dialog result to the activity; the result object must be a DialogResult2.
	   */
	  @Override
	  public final void onResult(Dialog p0, Object p1)
	  {
	    activity.onDialogClick(p0, (DialogResult2)p1);
	  }
}
