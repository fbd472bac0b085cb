/*
 * Runnable that calls StartupTasks.enqueueNativeCheck for the StartupTasks instance supplied at
 * construction.
 */
package com.syladex.flashcards.main;

public final class DataLoaderStepEnqueueNativeCheck implements Runnable {
	public DataLoaderStepEnqueueNativeCheck(StartupTasks loader) {
		this.loader = loader;
	}
	
	public final StartupTasks loader;

	@Override
	public void run() {
		StartupTasks.enqueueNativeCheck(loader);
	}
}
