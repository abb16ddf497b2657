/*
 * Animates the globe back toward the last known location while zooming out, then closes the
 * activity.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.location.Location;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

class GlobeZoomOutRunnable implements Runnable {

	final TouchScreenView view;

	GlobeZoomOutRunnable(TouchScreenView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Location location = AppContext.getLocationState().getLastLocation();
		// Splits the remaining rotation into 100 equal steps. For example, a gap of 50 gives 0.5
		// per step.
		float rx = (float) ((-1D * location.getLongitude() - view.renderer.getRotationY()) / 100D);
		float ry = (float) ((location.getLatitude() - view.renderer.getRotationX()) / 100D);
		float zoomTo = -1f * view.renderer.getZOffset();
		float zoomDiff = view.renderer.distance;

		try {
			// The zoom runs in 100 equal steps: 50 during rotation (even i only) and 50
			// afterwards.
			float zoomStep = (zoomTo - (2 * zoomDiff)) / 100;
			for (int i = 0; i < 100; i++) {
				view.renderer.rotateY(rx);
				view.renderer.rotateX(ry);
				if (i % 2 == 0) {
					view.renderer.zoom(zoomStep);
				}
				view.requestRender();
				// The 150 sleeps of 10 ms block the running thread for about 1.5 s.
				Thread.sleep(10);
			}
			for (int i = 0; i < 50; i++) {
				view.renderer.zoom(zoomStep);
				view.requestRender();
				Thread.sleep(10);
			}
			view.activity.finish();
		} catch (Exception e) {
			Logger.error("GlobeSurfaceView", "onTouchEvent(), e:" + e.toString());
		}
	}

}
