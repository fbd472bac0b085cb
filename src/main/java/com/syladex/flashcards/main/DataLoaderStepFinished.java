/*
 * Runnable that passes its wrapped task to StartupTasks.runFinished instead of running it itself.
 */
package com.syladex.flashcards.main;

public final class DataLoaderStepFinished implements Runnable {
	public DataLoaderStepFinished(Runnable task) {
		this.task = task;
	}
	
	public final Runnable task;

	@Override
	public void run() {
		StartupTasks.runFinished(task);
	}
}
