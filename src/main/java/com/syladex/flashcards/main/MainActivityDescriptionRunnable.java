/*
 * Runnable that shows the Description captured at construction through
 * MainActivity.showDescription. The item is fixed when the runnable is created, not looked up when
 * it runs.
 */
package com.syladex.flashcards.main;

import app.model.Description;

public final class MainActivityDescriptionRunnable implements Runnable {
	public MainActivityDescriptionRunnable(MainActivity activity, Description item) {
		this.activity = activity;
		this.item = item;
	}
	
	public final MainActivity activity;
	public final Description item;

	@Override
	public void run() {
		activity.showDescription(item);
	}
}
