package com.syladex.fc.editing;

import android.app.Dialog;

import app.ui.dialog.DialogBase;
import app.ui.dialog.DialogResult2;

public final class DialogResultHandler
	implements DialogBase.ResultListener
{
	/**
	 * Holds no state, so one shared instance serves every dialog; the result must be a
	 * DialogResult2 or the cast throws.
	 */
	public static final DialogResultHandler INSTANCE = new DialogResultHandler();
	
	private DialogResultHandler() {}
	
	
	@Override
	public final void onResult(Dialog p0, Object p1)
	{
	  CyrillicInfoSpan.translitarate(p0, (DialogResult2)p1);
	}
}
