package com.syladex.fc.editing;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class DialogRunnableCallback
	implements DialogBase.ResultListener
{
	public final Runnable action;

	public DialogRunnableCallback(Runnable action) {
		this.action = action;
	}
	
	/**
	 * Hands the stored action and the dialog result to the static dismiss helper; the result must
	 * be a DialogResult2.
	 */
	@Override
	public final void onResult(Dialog p0, Object p1)
	{
	  WordEditActivity.runIfConfirmed(action, p0, (DialogResult2)p1);
	}
}
