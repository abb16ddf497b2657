/*
 * Translates Android gesture callbacks into actions on a MapScreenView. Drags move the map content
 * directly. A fling stores a starting speed and starts a background thread that runs the view's
 * flow runnable. Taps, double taps and long presses are turned into screen points or map locations
 * and passed to the view. The view's flowThread field is shared with that runnable, which keeps
 * moving the map only while the field is non-null, so touching down again stops any running fling.
 */
package vodafone.menion.android.smartmaps.maps;

import android.graphics.PointF;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;

import vodafone.menion.android.smartmaps.utils.Logger;

class MapGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	final MapScreenView view;

	MapGestureListener(MapScreenView view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		PointF touchPoint = new PointF(event.getX(), event.getY());
		PointF point = view.toMapPoint(event);
		Location loc = view.mapContent.getMapSource()
				.screenToLocation(point.x, point.y);
		view.onDoubleTap(touchPoint, loc);
		return true;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}	

	@Override
	public boolean onDown(MotionEvent event) {
		// Clearing the shared thread reference makes the running flow loop exit at its next check,
		// so a new touch halts the fling.
		view.flowThread = null;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent event1,
			MotionEvent event2, float velocityX, float velocityY) {
		// Velocity is in pixels per second and is negated to match the sign of onScroll distances;
		// for example, velocityX 1000 gives a step of -20 pixels, which the flow loop then cuts by
		// 20% every 40 ms.
		view.flowSpeedX = velocityX / -50;
		view.flowSpeedY = velocityY / -50;
		view.flowThread = new Thread(view.flowRunnable);
		view.flowThread.start();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1,
			MotionEvent event2, float distanceX, float distanceY) {
		view.moveMapContent(true, distanceX, distanceY);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// long press is handled here
		try {
			// Long presses during a two-finger gesture are ignored, so pinching never opens the
			// center dialog.
			if (!view.twoFingerActive) {
				PointF touchPoint = new PointF(event.getX(), event
						.getY());
				PointF point = view.toMapPoint(event);
				Location location = view.mapContent
						.getMapSource().screenToLocation(point.x, point.y);
				view.showCenterDialog(touchPoint, location);
			}
		} catch (Exception e) {
			Logger.error("MapScreenView", "onLongPress(" + event
					+ ")", e);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		PointF point = new PointF(event.getX(), event.getY());
		// The hit area is twice tapRadius, which is 20 pixels with the default radius of 10.
		view.handleTapAt(point, MapViewBase.tapRadius * 2);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

}
