/*
 * Runnable that sets the message of the shared static busy dialog, which must be non-null when it
 * runs.
 */
package vodafone.menion.android.smartmaps;

class SetMessageRunnable implements Runnable {

	final MainSmartMaps maps;
	private final String message;
	
	SetMessageRunnable(MainSmartMaps maps, String message) {
		this.maps = maps;
		this.message = message;
	}
	
	public void run() {
		MainSmartMaps.busyDialog.setMessage(message);
	}
}
