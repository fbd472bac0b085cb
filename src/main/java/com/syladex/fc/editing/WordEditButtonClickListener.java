/*
 * Routes clicks on its view to the edit activity's onAddClick, passing the clicked view along.
 */
package com.syladex.fc.editing;

import android.view.View;

public final class WordEditButtonClickListener
	implements View.OnClickListener
{
	public final WordEditActivity activity;

	public WordEditButtonClickListener(WordEditActivity activity) {
		this.activity = activity;
	}
	
	  @Override
	  public final void onClick(View p0)
	  {
	    activity.onAddClick(p0);
	  }
}
