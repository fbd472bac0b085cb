/*
 * Runnable that asks the ImageHandler to loadImage into the stored ImagePickerView when it is run.
 */
package com.syladex.fc.editing;

public final class WordEditLoadTask
	implements Runnable
{
	public final ImageHandler owner;
	public final ImagePickerView word;
	
	public WordEditLoadTask(ImageHandler owner, ImagePickerView word) {
		this.owner = owner;
		this.word = word;
	}
	
	  @Override
	  public final void run()
	  {
	    owner.loadImage(word);
	  }
}
