/*
 * Moves a simulated position along the route's points on a background thread, one tick per second,
 * until running is cleared or the last point is reached. Each tick it places simulatedPoint at the
 * current offset along the segment, adds the per-second distance (speed / 3.6), eases speed toward
 * the point's target, and posts a RouteUiUpdater to the UI thread. When it ends it publishes the
 * last position with zero bearing and speed.
 */
package vodafone.menion.android.smartmaps.geoData.route;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;

class RouteSimulator implements Runnable {
	final Route route;
	float speed;
	int index;
	float distance;
	
	RouteSimulator(Route route) {
		this.route = route;
		speed = 10;
		// Index of the current segment's end point; starting at 1 means the route needs at least
		// two points.
		index = 1;
		distance = 0;
	}

	@Override
	public void run() {
		while (route.running) {
			route.currentFrom = (GpsPoint)route.points.get(index - 1);
			route.currentTo = (GpsPoint)route.points.get(index);
			float bearing = route.currentFrom.getLocation().bearingTo(
					route.currentTo.getLocation());
			float segmentLength = GeoUtils.distanceFloat(
					route.currentFrom.getLocation(),
					route.currentTo.getLocation());
			// set speed
			if (distance < segmentLength) {
				route.simulatedPoint = route.currentFrom
						.offsetByBearing(bearing, distance);
				route.simulatedPoint.getLocation().setBearing(
						bearing);
				if (route.currentFrom.getSpeed() == 0) {
					route.simulatedPoint.setSpeed((float) 130);
				} else {
					route.simulatedPoint.setSpeed(
							route.currentFrom.getSpeed());
				}
				route.simulatedPoint.getLocation().setSpeed(speed / 3.6f);
				route.simulatedPoint.getLocation().setProvider(
						"SIMULATE_LOCATION");
				distance += (speed / 3.6f);
				// Speed changes by at most 2.5 per tick: going from 10 toward 50 gives 12.5, 15
				// and so on until it is within 2.5, then it snaps to the target.
				if (route.simulatedPoint.getSpeed() > speed + 2.5f) {
					speed += 2.5f;
				} else if (route.simulatedPoint.getSpeed() < speed - 2.5f) {
					speed -= 2.5f;
				} else {
					speed = route.simulatedPoint.getSpeed();
				}
	
				if (AppContext.getMainSmartMaps() != null) {
					AppContext.getMainSmartMaps().runOnUiThread(new RouteUiUpdater(this));
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				index++;
				distance -= segmentLength;
				if (index == route.points.size()) {
					route.stopSimulation();
				}
			}
		}
		
		if (route.simulatedPoint != null) {
			route.simulatedPoint.getLocation().setBearing(0);
			route.simulatedPoint.getLocation().setSpeed(0);
			AppContext.getLocationState().updateLocation(route.simulatedPoint.getLocation());
		}
	}
}
