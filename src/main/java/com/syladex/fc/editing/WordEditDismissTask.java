/*
 * Runnable that calls dismiss on the stored DismissHandler each time it runs.
 */
package com.syladex.fc.editing;

public final class WordEditDismissTask
	implements Runnable
{
	public final DismissHandler owner;

	public WordEditDismissTask(DismissHandler owner) {
		this.owner = owner;
	}
	  @Override
	  public final void run()
	  {
	    owner.dismiss();
	  }
}
