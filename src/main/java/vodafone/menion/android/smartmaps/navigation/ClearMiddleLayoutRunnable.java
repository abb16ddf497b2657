/*
 * Empties the main screen's middle layout, which holds the waiting-for-GPS button, and must run on
 * the UI thread, as clearWaitingView arranges.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.widget.LinearLayout;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ClearMiddleLayoutRunnable implements Runnable {
	@Override
	public void run() {
		final LinearLayout layout = (LinearLayout) AppContext.getMainSmartMaps().findViewById(
				R.id.linear_layout_middle);								
		layout.removeAllViews();
	}
}
