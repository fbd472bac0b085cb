/*
 * Forwards clicks on the summary label to GenderView.onViewClicked, which switches to edit mode
 * only from view mode.
 */
package com.syladex.fc.editing.genderview;

import android.view.View;

public final class GenderViewClickListener
	implements View.OnClickListener
{
	public final GenderView genderView;

	public GenderViewClickListener(GenderView genderView) {
		this.genderView = genderView;
	}
	
	  @Override
	  public final void onClick(View p0)
	  {
	    genderView.onViewClicked(p0);
	  }
}
