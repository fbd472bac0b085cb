/*
 * Runnable that calls onStartupComplete on the MainActivity captured at construction, each time it
 * runs.
 */
package com.syladex.flashcards.main;

public final class MainActivityStartupRunnable implements Runnable {
	public MainActivityStartupRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	public final MainActivity activity;

	@Override
	public void run() {
		activity.onStartupComplete();
	}
}
