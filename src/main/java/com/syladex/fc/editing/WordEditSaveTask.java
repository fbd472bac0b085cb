/*
 * Runnable that asks the ImageHandler to saveImage from the stored ImagePickerView when it is run.
 */
package com.syladex.fc.editing;

public final class WordEditSaveTask
	implements Runnable
{
	public final ImageHandler owner;
	public final ImagePickerView word;

	public WordEditSaveTask(ImageHandler owner, ImagePickerView word) {
		this.owner = owner;
		this.word = word;		
	}
	
	  @Override
	  public final void run()
	  {
	    owner.saveImage(word);
	  }
}
