package com.syladex.fc.editing;

import android.app.Dialog;

import app.core.main.dialog.DialogBase;
import app.ui.dialog.DialogResult3;

public final class DialogResultHandler
	implements DialogBase.DialogCallback
{
	/**
	 * Holds no state, so one shared instance serves every dialog; the result must be a
	 * DialogResult3 or the cast throws.
	 */
	public static final DialogResultHandler INSTANCE = new DialogResultHandler();
	
	private DialogResultHandler() {}
	
	
	@Override
	public final void onResult(Dialog p0, Object p1)
	{
	  CyrillicInfoSpan.translitarate(p0, (DialogResult3)p1);
	}
}
