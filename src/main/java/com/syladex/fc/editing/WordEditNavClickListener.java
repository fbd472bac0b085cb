/*
 * Routes clicks on its view to the edit activity's onCategoryClick, passing the clicked view
 * along.
 */
package com.syladex.fc.editing;

import android.view.View;

public final class WordEditNavClickListener
	implements View.OnClickListener
{
	public final WordEditActivity activity;
	
	public WordEditNavClickListener(WordEditActivity activity) {
		this.activity = activity;
	}
	
	  @Override
	  public final void onClick(View p0)
	  {
	    activity.onCategoryClick(p0);
	  }
}
