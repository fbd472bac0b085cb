package com.syladex.fc.editing;

import android.app.Dialog;

import app.core.main.dialog.DialogBase;
import app.ui.dialog.DialogResult3;

public final class DialogDeleteCallback
	implements DialogBase.DialogCallback
{
	/**
	 * Holds no state, so this is a single instance; results go to the static handler and must be
	 * DialogResult3.
	 */
	public static final DialogDeleteCallback INSTANCE = new DialogDeleteCallback();
	
	private DialogDeleteCallback() {}
	
	@Override
	public final void onResult(Dialog p0, Object p1)
	{
	  WordEditActivity.handleDialogResult(p0, (DialogResult3)p1);
	}
}
