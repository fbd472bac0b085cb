/*
 * Routes clicks on its view to the edit activity's onAdCloseClick, passing the clicked view along.
 */
package com.syladex.fc.editing;

import android.view.View;

public final class WordEditClickListener
	implements View.OnClickListener
{
	public final WordEditActivity activity;

	public WordEditClickListener(WordEditActivity activity) {
		this.activity = activity;	
	}
	
	  @Override
	  public final void onClick(View p0)
	  {
	    activity.onAdCloseClick(p0);
	  }
}
