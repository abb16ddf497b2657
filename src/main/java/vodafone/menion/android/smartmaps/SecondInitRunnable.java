/*
 * Waits 250 ms, stores the result of CoreInitializer.initialize in a static flag, then posts
 * SecondInitUiRunnable to the UI thread. An exception is logged and skips that post.
 */
package vodafone.menion.android.smartmaps;

import vodafone.menion.android.smartmaps.utils.Logger;

class SecondInitRunnable implements Runnable {

	final MainSmartMaps maps;
	
	SecondInitRunnable(MainSmartMaps maps) {
		this.maps = maps;
	}
	
	public void run() {		
		try {
			Thread.sleep(250);
			
			MainSmartMaps.coreInitialized = CoreInitializer.initialize();
			maps.runOnUiThread(new SecondInitUiRunnable(this));
		} catch (Exception e) {
			Logger.error("MainSmartMaps", "eventSecondInit()", e);
		}
	}
	
}
