/*
 * Runnable that hides the activity's panel view with GONE, so it takes no layout space, or shows
 * it again, depending on the flag fixed at construction.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

/**
 * Used for hiding or showing the panel
 */
class ToggleVisibilityRunnable implements Runnable {

	final MainSmartMaps maps;
	private final boolean hidden;

	ToggleVisibilityRunnable(MainSmartMaps maps, boolean hidden) {
		this.maps = maps;
		this.hidden = hidden;
	}

	public void run() {
		if (hidden) {
			maps.panelView.setVisibility(View.GONE);
		} else {
			maps.panelView.setVisibility(View.VISIBLE);
		}
	}

}
