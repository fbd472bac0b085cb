/*
 * Runnable that calls StartupTasks.queueNativeCheckNow for the StartupTasks instance supplied at
 * construction.
 */
package com.syladex.flashcards.main;

public final class DataLoaderStepQueueNativeCheck implements Runnable {
	public DataLoaderStepQueueNativeCheck(StartupTasks loader) {
		this.loader = loader;
	}
	
	public final StartupTasks loader;

	@Override
	public void run() {
		StartupTasks.queueNativeCheckNow(loader);
	}
}
