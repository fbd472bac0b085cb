/*
 * Runnable that calls the edit activity's onOkClick each time it runs.
 */
package com.syladex.fc.editing;

public final class WordEditResetTask
	implements Runnable
{
	public final WordEditActivity activity;

	public WordEditResetTask(WordEditActivity activity) {
		this.activity = activity;
	}
	
	  @Override
	  public final void run()
	  {
	    activity.onOkClick();
	  }
}
