/*
 * Runnable that holds a child view, its ScrollView and a container, and when run hands all three
 * to the activity's static scrollToChild helper, so the scroll can be deferred.
 */
package com.syladex.fc.editing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public final class ScrollToViewTask
	implements Runnable
{
	public final View view;
	public final ScrollView scrollView;
	public final ViewGroup container;


	public ScrollToViewTask(View view, ScrollView scrollView, ViewGroup container) {
		this.view = view;
		this.scrollView = scrollView;
		this.container = container;
	}
	
	  @Override
	  public final void run()
	  {
	    WordEditActivity.scrollToChild(view, scrollView, container);
	  }
}
