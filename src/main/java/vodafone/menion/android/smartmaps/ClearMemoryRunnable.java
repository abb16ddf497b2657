/*
 * Runnable that waits 100 ms and then asks the system ActivityManager to kill this app's own
 * background processes. Any failure, including an interrupted sleep, is logged instead of thrown.
 */
package vodafone.menion.android.smartmaps;

import android.app.ActivityManager;
import android.content.Context;

import vodafone.menion.android.smartmaps.utils.Logger;

class ClearMemoryRunnable implements Runnable {

	final MainSmartMaps activity;
	
	ClearMemoryRunnable(MainSmartMaps activity) {
		this.activity = activity;
	}
	
	public void run() {
		try {
			ActivityManager am = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			
			Thread.sleep(100);
			Logger.info("MainSmartMaps", "clearPackageFromMemory");
			am.killBackgroundProcesses(activity.getPackageName());
		} catch (Exception e) {
			Logger.error("MainSmartMaps", "clearPackageFromMemory()", e);
		}
	}
	
}
