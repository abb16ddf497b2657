/*
 * Runnable that refreshes the activity's action bar helper each time it runs.
 */
package vodafone.menion.android.smartmaps;

class RefreshRunnable implements Runnable {

	final MainSmartMaps maps;
	
	RefreshRunnable(MainSmartMaps maps) {
		this.maps = maps;
	}
	
	public void run() {
		maps.actionBarHelper.refresh();
	}
	
}
