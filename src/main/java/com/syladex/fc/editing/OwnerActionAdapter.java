/*
 * Turns the Callback's onDone into a call to the editor panel's onTranslateClick, with no state
 * beyond that panel.
 */
package com.syladex.fc.editing;

import app.setup.contract.Callback;

public final class OwnerActionAdapter
	implements Callback
{
	public final EditorPanel owner;

	
	public OwnerActionAdapter(EditorPanel owner) {
	    this.owner = owner;
	}
	
	  @Override
	  public final void onDone()
	  {
	    owner.onTranslateClick();
	  }
}
