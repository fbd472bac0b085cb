/*
 * Adapts OnViewClickListener to the editor panel's click handler, passing each clicked view on to
 * handleClick unchanged.
 */
package com.syladex.fc.editing;

import android.view.View;

import com.syladex.fc.controls.callbacks.OnViewClickListener;

public final class ViewCallbackAdapter
	implements OnViewClickListener
{
	public final EditorPanel.ClickHandler listener;
	
	public ViewCallbackAdapter(EditorPanel.ClickHandler listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onViewClick(View p0)
	{
	  listener.handleClick(p0);
	}
}
