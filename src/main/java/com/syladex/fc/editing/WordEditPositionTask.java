/*
 * Runnable that captures a position at construction and later calls the activity's
 * onFinishWithResult with that same value.
 */
package com.syladex.fc.editing;

public final class WordEditPositionTask
	implements Runnable
{
	public final WordEditActivity activity;
	public final int position;
	
	public WordEditPositionTask(WordEditActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	  @Override
	  public final void run()
	  {
	    activity.onFinishWithResult(position);
	  }
}
