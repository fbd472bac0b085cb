/*
 * Runnable that calls StartupTasks.startNativeCheck for the StartupTasks instance supplied at
 * construction.
 */
package com.syladex.flashcards.main;

public final class DataLoaderStepNativeCheck implements Runnable {
	public DataLoaderStepNativeCheck(StartupTasks loader) {
		this.loader = loader;
	}
	
	public final StartupTasks loader;

	@Override
	public void run() {
		StartupTasks.startNativeCheck(loader);
	}
}
