/*
 * Runnable that calls StartupTasks.startAutoBackup for the StartupTasks instance supplied at
 * construction.
 */
package com.syladex.flashcards.main;

public final class DataLoaderStepAutoBackup implements Runnable {
	public DataLoaderStepAutoBackup(StartupTasks loader) {
		this.loader = loader;
	}
	
	public final StartupTasks loader;

	@Override
	public void run() {
		StartupTasks.startAutoBackup(loader);
	}
}
