/*
 * Closes the shared static busy dialog if one is open, clears that reference and forgets the
 * import thread.
 */
package vodafone.menion.android.smartmaps;

class DismissProgressRunnable implements Runnable {

	final MainSmartMaps maps;
	
	DismissProgressRunnable(MainSmartMaps maps) {
		this.maps = maps;
	}
	
	public void run() {
		if (MainSmartMaps.busyDialog != null) {
			MainSmartMaps.busyDialog.dismiss();
			MainSmartMaps.busyDialog = null;
		}

		MainSmartMaps.importThread = null;
	}
}
