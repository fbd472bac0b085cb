/*
 * When the Callback reports onDone, asks the editor panel to run onTextTranslate on the one
 * SyladexEditText captured at construction, so each instance serves a single field.
 */
package com.syladex.fc.editing;

import app.setup.contract.Callback;

import com.syladex.fc.controls.SyladexEditText;

public final class EditTextFocusAction
	implements Callback
{
	  public final EditorPanel owner;
	  public final SyladexEditText editText;
	  
	  public EditTextFocusAction(EditorPanel owner, SyladexEditText editText)
	  {
	    this.owner = owner;
	    this.editText = editText;
	  }
	  
	  @Override
	  public final void onDone()
	  {
	    owner.onTextTranslate(editText);
	  }
}
