/*
 * Passes each ResultCallback3 result, a DialogResult4, straight to the edit activity's
 * onImageSettingsChanged; it keeps no state of its own.
 */
package com.syladex.fc.editing;

import app.ui.dialog.DialogResult4;
import app.ui.dialog.ResultCallback3;

public final class ActivityDataListener
	implements ResultCallback3
{
	public final WordEditActivity activity;

	public ActivityDataListener(WordEditActivity activity) {
		this.activity = activity;
	}
	  @Override
	  public final void onResult(DialogResult4 p0)
	  {
	    activity.onImageSettingsChanged(p0);
	  }
}
