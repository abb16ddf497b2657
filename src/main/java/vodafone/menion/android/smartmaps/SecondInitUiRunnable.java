package vodafone.menion.android.smartmaps;

class SecondInitUiRunnable implements Runnable {

	final SecondInitRunnable parent;
	
	SecondInitUiRunnable(SecondInitRunnable parent) {
		this.parent = parent;
	}
	
	/**
	 * Runs after CoreInitializer.initialize even if coreInitialized came back false.
	 */
	public void run() {
		parent.maps.registerLocationListeners();
		parent.maps.afterResumeActions2();
	}
	
}
