package com.syladex.fc.editing;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class DialogDeleteCallback
	implements DialogBase.ResultListener
{
	/**
	 * Holds no state, so this is a single instance; results go to the static handler and must be
	 * DialogResult2.
	 */
	public static final DialogDeleteCallback INSTANCE = new DialogDeleteCallback();
	
	private DialogDeleteCallback() {}
	
	@Override
	public final void onResult(Dialog p0, Object p1)
	{
	  WordEditActivity.onHelpDialogClosed(p0, (DialogResult2)p1);
	}
}
