package com.syladex.fc.editing;

import android.app.Dialog;

import app.core.main.dialog.DialogBase;
import app.ui.dialog.DialogResult3;

public final class DialogRunnableCallback
	implements DialogBase.DialogCallback
{
	public final Runnable action;

	public DialogRunnableCallback(Runnable action) {
		this.action = action;
	}
	
	/**
	 * Hands the stored action and the dialog result to the static dismiss helper; the result must
	 * be a DialogResult3.
	 */
	@Override
	public final void onResult(Dialog p0, Object p1)
	{
	  WordEditActivity.dismiss(action, p0, (DialogResult3)p1);
	}
}
