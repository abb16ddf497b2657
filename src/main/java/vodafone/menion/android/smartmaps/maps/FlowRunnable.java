package vodafone.menion.android.smartmaps.maps;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Keeps moving the map after a fling, slowing down every 40 ms until the
 * speed drops to one pixel or the fling thread is cleared.
 */
class FlowRunnable implements Runnable {

	final MapScreenView view;

	FlowRunnable(MapScreenView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			// The loop also ends once the application or main activity is gone, or when onDown
			// clears flowThread.
			while (AppContext.getApplication() != null
					&& AppContext.getMainSmartMaps() != null
					&& view.flowThread != null
					&& (Math.abs(view.flowSpeedX) > 1 || Math.abs(view.flowSpeedY) > 1)) {
				view.moveMapContent(false, view.flowSpeedX, view.flowSpeedY);
				// Each frame keeps 80% of the speed. A start of 40 px drops to 1 px or below after
				// 17 frames, roughly 680 ms.
				view.flowSpeedX = view.flowSpeedX * (100 - 20) / 100;
				view.flowSpeedY = view.flowSpeedY * (100 - 20) / 100;
				// postInvalidate is used because this loop runs off the UI thread.
				view.postInvalidate();
				Thread.sleep(40);
			}
		} catch (Exception e) {
			Logger.error("MapScreenView", "flowRunnable()", e);
		}
	}

}
