/*
 * Runnable that hands the stored editor item and panel to the static
 * EditTranslationController.dispatchResult, deferring that call until the task is executed.
 */
package com.syladex.fc.editing;

import com.syladex.fc.editing.base.EditorBase;

public final class WordEditGroupTask
	implements Runnable
{
	public final EditorBase item;
	public final EditorPanel owner;

	public WordEditGroupTask(EditorBase item, EditorPanel owner) {
		this.item = item;
		this.owner = owner;
	}
	
	  @Override
	  public final void run()
	  {
	    EditTranslationController.dispatchResult(item, owner);
	  }
}
