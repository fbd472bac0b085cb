/*
 * Bridges a SimpleCallback completion to the editor panel's click handler: each onCompleted call
 * runs refreshGenderFilter on the handler given at construction.
 */
package com.syladex.fc.editing;

import com.syladex.fc.controls.callbacks.SimpleCallback;

public final class ActionCallbackAdapter
	implements SimpleCallback
{
	  public final EditorPanel.ClickHandler listener;
	  
	  public ActionCallbackAdapter(EditorPanel.ClickHandler listener)
	  {
	    this.listener = listener;
	  }
	  
	  @Override
	  public final void onCompleted()
	  {
	    listener.refreshGenderFilter();
	  }
}
