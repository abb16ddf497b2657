/*
 * Follows a moving position along a computed route and derives live guidance from it. The
 * constructor caches the route points and the length of each segment. Each call to update snaps
 * the new fix to the route, then works out the current leg, the target crossing, distances, times
 * and arrival. It also plays voice prompts, warns when off route, triggers recomputes and adjusts
 * map zoom before redrawing. update, getCurrentWaypoint and getGuideLocation share state under one
 * lock, and recomputeIfStale limits new route requests to one per five seconds.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.geoData.route.RouteDestination;
import vodafone.menion.android.smartmaps.geoData.route.RoutePath;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.maps.VelsatiaMapContentZoom;
import vodafone.menion.android.smartmaps.maps.definitions.FileMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.audio.AudioPlayService;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;
import vodafone.menion.android.smartmaps.utils.geo.RoutePoint;
import vodafone.menion.android.smartmaps.utils.geo.RouteProjector;

public class RouteGuide {

	/**
	 * Time in milliseconds of the last recompute request, used to allow at most one request every
	 * 5000 ms.
	 */
	private long lastRecomputeTime;
	/**
	 * Time of the last "out of path" sound; it is reset to 0 once back on route, so the next
	 * departure warns at once.
	 */
	private long lastOffRouteWarning;
	@SuppressWarnings("all")
	protected Route route;
	/**
	 * segLengths[i] is the distance from node i to node i+1, so it has one entry fewer than there
	 * are nodes; it is null for a one-point route.
	 */
	private double segLengths[];
	private ArrayList nodes;

	/**
	 * Index of the node the nearest-point search starts from; it stays -1 when the route has no
	 * points.
	 */
	private int currentIndex;
	private int lastIndex;

	public RoutePath currentLeg;
	public RoutePath nextLeg;

	/**
	 * One Location object, updated in place, which getGuideLocation hands out directly.
	 */
	private Location guideLocation;

	public RouteCrossing destination;
	public RouteCrossing nextDestination;

	/**
	 * Guards the state written by update against concurrent reads through getCurrentWaypoint and
	 * getGuideLocation.
	 */
	private Object lock = new Object(); 

	/**
	 * Distance from the snapped position to the node that carries the current destination
	 * crossing's id.
	 */
	public double distanceToLeg;

	private double legRemaining;

	public double remainingDistance;
	public long remainingTime;
	public long timeOffset;
	public long arrivalTime;

	/**
	 * Makes sure the end-of-navigation question is shown only once for this guide.
	 */
	private boolean endNotified = false;
	private boolean onRoute = false;

	public RouteGuide(Route r) {
		currentIndex = -1;
		lastIndex = -1;
		guideLocation = new Location("RouteGuide");

		route = r;

		nodes = route.getPoints();
		// An empty route leaves both indices at -1, and update then returns right after resetting
		// its outputs.
		if (nodes.size() > 0) {
			currentIndex = 0;
			lastIndex = nodes.size() - 1;

			if (lastIndex > 0) {
				// Example: a route of 4 points gives lastIndex 3 and three segment lengths.
				segLengths = new double[lastIndex];
				for (int i = 0; i < lastIndex; i++) {
					segLengths[i] = GeoUtils.distance(
							((GpsPoint) nodes.get(i)).getLocation(),
							((GpsPoint) nodes.get(i + 1)).getLocation());
				}

			} else {
				segLengths = null;
			}
		}

	}

	private void setGuideLocation(Location gLoc, float bearing) {
		guideLocation.setLatitude(gLoc.getLatitude());
		guideLocation.setLongitude(gLoc.getLongitude());
		guideLocation.setBearing(bearing);
	}

	// point position: 1 = projected onto the segment, 0 = before it, 2 = after it
	private RoutePoint findNearestPoint(Location loc) {
		// Scans forward from currentIndex over at most 50 nodes, projecting the location onto each
		// segment. It returns the first segment within recomputeDistance (the drop point), and
		// otherwise the overall nearest one.
		RoutePoint dropPoint = null;
		RoutePoint prev = null;
		RoutePoint nearest = null;
		ArrayList ths = new ArrayList();
		// A distance of exactly zero never replaces the nearest point and can only come back as a
		// drop point.
		double minR = Float.MAX_VALUE;
		int state = 0;

		for (int i = currentIndex; i <= lastIndex; i++) {
			RoutePoint rp = RouteProjector.projectOnRoute(nodes, i,
					nodes.size() - 1, loc);
			// prev holds the projection on the starting segment only, since it is set just on the
			// first pass.
			if (currentIndex - i == 0)
				prev = rp;

			// State 1 means the starting segment was already in range. This pass keeps the next
			// segment instead only if it projects onto itself at an equal or smaller distance.
			if (state != 0) {
				if (rp.position == 1) {
					if (!(prev.distanceToProjection < rp.distanceToProjection)) {
						prev = rp;
					}
				}
				dropPoint = prev;
				break;
			}

			double dist = 0;
			if (rp.position == 1) {
				dist = rp.distanceToProjection;
			} else if (rp.position == 0) {
				// Before the segment start, the perpendicular distance is combined with the
				// along-track offset, for example 30 and 40 giving 50.
				dist = Math.sqrt((rp.distanceToProjection * rp.distanceToProjection)
						+ (rp.distanceBetween * rp.distanceBetween));
			} else if (rp.position == 2) {
				dist = Math.sqrt((rp.distanceToProjection * rp.distanceToProjection)
						+ ((rp.distanceBetween - rp.distanceToAnchor) * (rp.distanceBetween - rp.distanceToAnchor)));
			}

			if (dist != 0 && dist < minR) {
				minR = dist;
				nearest = rp;
			}

			if (rp.position == 1) {
				ths.add(rp);
				if ((dist < RouteConfig.recomputeDistance)) {
					// A later segment in range wins at once, but the starting segment must first
					// be compared with the next one.
					if (prev != rp) {
						dropPoint = rp;
						break;
					} else
						state = 1;
				}
			} else if (rp.position == 0) {
				// A point lying before a segment's start is accepted only within two nodes of the
				// start, and only when the starting projection fell past its own segment's end.
				if ((dist < RouteConfig.recomputeDistance) && (i - currentIndex <= 2) && prev.position == 2) {
					dropPoint = rp;
					break;
				}
			} else if (rp.position == 2) {
				// should continue
			}

			if ((i + 1 - currentIndex) == 50) break;
		}

		// Falls back to the nearest point, which is null when no pass produced a non-zero
		// distance.
		if (dropPoint != null) {
			return dropPoint;
		} else {
			return nearest;
		}

	}

	/**
	 * Requests a new route from the last known location through every remaining destination,
	 * keeping the current bearing. It does nothing when there is no destination or none remain.
	 */
	private void recompute() {
		Logger.info("RouteGuide","doRecompute() fr:" +(destination != null) +", " + ((destination != null) ? (destination.getDestination(route) != null) : null) +", sr:" +(nextDestination != null));
		if (destination == null) return;

		// When the destination resolves and a further crossing exists, the remaining destinations
		// are counted from that next crossing instead.
		boolean segmented = (destination.getDestination(route) != null) && (nextDestination != null);
		ArrayList rds = null;
    		
		if (segmented) {
			rds = route.getDestinationsAfter(nextDestination);
		} else {
			rds = route.getDestinationsAfter(destination);
		}

		if (rds.size() == 0) {
			Logger.warn("RouteGuide","something wrong? last destination is missing!!!");
			return;
		}

		// The first waypoint is the current position, so the new route begins where the user is.
		GpsTrack wp = new GpsTrack();
		wp.addItem(new Waypoint(AppContext.getLocationState().getLastLocation()));
		for (RouteDestination r : (ArrayList<RouteDestination>) rds) {
			wp.addItem(new Waypoint(r.getLocation()));
		}

		Logger.info("RouteGuide","recomputePoints:"+wp.getItems().get(0)+", "+wp.getItems().get(1));

		RouteManager.computeWithBearing(route.getRouteMode(),
				wp, AppContext.getLocationState().getLastLocation().getBearing());
	}

	/**
	 * Returns a new waypoint at the current node, named after its index, or null for an empty
	 * route.
	 */
	public Waypoint getCurrentWaypoint() {
		synchronized (lock) {
			if (currentIndex == -1) {
				return null;
			} else {
				Waypoint wp = new Waypoint("Route " + currentIndex);
				wp.setLocation(
					((GpsPoint) nodes.get(currentIndex)).getLocation(), true);
				return wp;
			}
		}
	}

	/**
	 * Recomputes all guidance outputs from a new fix under the lock, then redraws the map and
	 * panels.
	 */
	public void update(final Location loc) {
		synchronized (lock) {
			RoutePoint nextPoint = null;
			// Outputs are cleared first, so an early return leaves them null or zero.
			currentLeg = null;
			nextLeg = null;
			destination = null;
			nextDestination = null;

			distanceToLeg = 0;
			legRemaining = 0;
			remainingDistance = 0;
			remainingTime = 0;
			timeOffset = 0;
			arrivalTime = 0;

			if (lastIndex == -1) return;

			nextPoint = findNearestPoint(loc);

			if (nextPoint == null) {
				Logger.warn("RouteGuide","WHAT???");
			} else {

				currentIndex = nextPoint.index;
				// The guide position is the crossing location at the first node or past a
				// segment's end, the segment start before it, and the perpendicular projection on
				// it.
				if (currentIndex == 0) {
					setGuideLocation(nextPoint.crossLocation, loc.getBearing());
				} else if (nextPoint.position == 0) {
					setGuideLocation(nextPoint.startLocation, loc.getBearing());
				} else if (nextPoint.position == 1) {
					setGuideLocation(nextPoint.projection, loc.getBearing());
				} else if (nextPoint.position == 2) {
					setGuideLocation(nextPoint.crossLocation, loc.getBearing());
				}

				GpsPoint cGp = (GpsPoint) nodes.get(currentIndex);

				// An id of -1 means the node belongs to no path or crossing.
				if (cGp.getPathId() != -1) {
					currentLeg = route.getPathById(cGp.getPathId());
				}

				if (cGp.getCrossId() != -1) {
					destination = route.getNodeById(cGp.getCrossId());
				}

				// Without its own crossing id, the node targets the crossing stored with its leg.
				if (currentLeg != null && destination == null) {
					destination = currentLeg.info;
				}

				if (destination == null) {
					Logger.error("RouteGuide","WHAT??");
					return;
				}

				nextDestination = destination.nextCrossing;

				if (nextDestination != null) {
					nextLeg = nextDestination.prevSegment;
				}

				// Starts with the distance from the current node to the projection, then adds
				// segment lengths until reaching the node whose crossing id matches the
				// destination. This requires such a node at or after currentIndex.
				distanceToLeg = GeoUtils.distance(
					((GpsPoint) nodes.get(currentIndex)).getLocation(),
					nextPoint.projection);
				int index = currentIndex;
				while (((GpsPoint) nodes.get(index)).getCrossId() != destination.getId()) {
					distanceToLeg += segLengths[index];
					index++;
				}

				if (currentLeg != null) {
					legRemaining = currentLeg.getLengthA() - distanceToLeg;
					remainingDistance = route.getLength() - legRemaining;
					// Time is prorated by distance; for example, 500 of a 1000 leg whose time is
					// 120000 gives 60000. timeOffset is added to currentTimeMillis, so it is in
					// milliseconds.
					remainingTime = (long) ((distanceToLeg / currentLeg.getLength()) * currentLeg.getTime()); 
					timeOffset = (route.getTime() - currentLeg.getTimeA()) + remainingTime;
					arrivalTime = System.currentTimeMillis() + timeOffset;
				} else {
					legRemaining = 0;
					remainingDistance = route.getLength() + distanceToLeg;
					remainingTime = 0;
					timeOffset = route.getTime();
					arrivalTime = System.currentTimeMillis() + timeOffset;
				}

				// Prompts play only when more than 10 from the crossing. Every sound is marked
				// played, even one without a file, and the files are passed to AudioPlayService as
				// one ';'-joined string.
				if ((currentLeg != null) && (destination != null) && (distanceToLeg > 10)) {
					PlaceSound ps = destination.getNavMessage(distanceToLeg, loc.getSpeed());
					if ((ps != null) && (ps.getSounds().length > 0)) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < ps.getSounds().length; i++) {
							String key = RouteConfig.getSoundFile(ps.getSounds()[i]);
							if (key != null) {
								sb.append(key).append(";");
							}
							ps.markPlayed();
						}
						Intent inte = new Intent(AppContext.getMainSmartMaps(), AudioPlayService.class);
						inte.putExtra("EXTRA_FILEPATHS", sb.toString());
						inte.putExtra("EXTRA_DELETE_FILE", false);
						inte.putExtra("EXTRA_PLAY_AS_NOTIFICATION", true);
						AppContext.getMainSmartMaps().startService(inte);
					}
				}

				// The warning starts at three quarters of recomputeDistance (30 for 40) and sounds
				// at most once every 10 seconds.
				if (nextPoint.distanceToProjection > ((RouteConfig.recomputeDistance * 3) / 4)) {
					if ((System.currentTimeMillis() - lastOffRouteWarning) > 10000) {
						RouteConfig.playSound("out of path");
						lastOffRouteWarning = System.currentTimeMillis();
					}
					onRoute  = false;
				} else {
					lastOffRouteWarning = 0;
					onRoute = true;
					// While on route, the guide bearing follows the segment direction instead of
					// the device's heading.
					guideLocation.setBearing(nextPoint.startLocation.bearingTo(nextPoint.crossLocation));
				}

				boolean startingOnly = false;
				// A destination marked "DEST_0" never triggers an automatic recompute.
				if ((destination.getLocId() != null) && destination.getLocId().equals("DEST_0")) {
					startingOnly = true;
				}

				if (RouteConfig.recomputeAuto) {
					// An automatic recompute needs the full recomputeDistance, which is stricter
					// than the warning threshold.
					boolean noProject = nextPoint.distanceToProjection > RouteConfig.recomputeDistance;
					if (noProject && startingOnly) {
						noProject = false;
					}

					if (noProject) {
						recomputeIfStale(true);
					}

				}

				if (AppContext.getGuidingHelper().hasTarget()) {
					AppContext.getGuidingHelper().onLocationChanged2(loc);
				}

				// The end question appears once, at the final crossing, when less than 25 remains.
				if (!endNotified && destination.nextCrossing == null && remainingDistance < 25) {
					GuiDialogs.showQuestion(Settings.getCurrentActivity(), R.string.qei_end_navigation,
							new EndNavigationListener(this),
							new CancelNavigationListener(this));
					endNotified = true;
				}

			}

			// Offline auto-zoom runs only while centering and at least 5 s after the last zoom. It
			// picks the highest-index map entry whose distance does not exceed the speed-based
			// target.
			if (RouteConfig.autoZoom && AppContext.getMapView().isOfflineMapActive()
					&& AppContext.getMapView().isCentering() && (System.currentTimeMillis() - MapContentController.lastZoomTime) > 5000) {

				FileMap m = AppContext.getMapView().getOfflineMapSource().getCurrentManager();
				int msc = m.getTileOffset(m.getScale());
				int tsc = RouteConfig.distanceForSpeed(loc.getSpeed());

				if (msc != tsc) {

					MapEntry[] mes = VelsatiaMapContentZoom.findMapsAtLocation(true);
					if (mes.length > 0) {
						for (int i = mes.length - 1; i >= 0; i--) {
							if (mes[i].distance <= tsc) {
								VelsatiaMapContentZoom.switchToEntry(AppContext.getMapView().getOfflineMapSource(), mes[i], false);
								AppContext.getMapView().afterZoomAction2();
								break;
							}
						}
					}					
				}
			} else

				if (RouteConfig.autoZoom && AppContext.getMapView().isOnlineTileMap()
						&& AppContext.getMapView().isCentering() && (System.currentTimeMillis() - MapContentController.lastZoomTime) > 5000) {

					int tsc = RouteConfig.distanceForSpeed(loc.getSpeed());
					OnlineMapManager omm = OnlineMapManager.getInstance();
					int mti = -1;
					boolean scale = false;
					// The last online map whose distance equals the target is used; if none
					// matches, only the targets 20000 and 300000 have fallbacks.
					for (int i = 0; i < omm.getMapCount(); i++) {
						if (omm.getMap(i).distance == tsc) {
							mti = i;
						}}

					OnlineMap mm = null;
					int sc =  -1;

					if (mti == -1 && tsc == 20000) {
						mm = omm.getMap(omm.getMapCount() -1);
						sc = 0;
						scale = true;
					} else if(mti == -1 && tsc == 300000){
						mm = omm.getMap(3);
						sc = 0;
						scale = true;
					} else {
						mm = omm.getMap(mti); 
						sc = -1;
					}

					// The source is switched only when its title or zoom differs, avoiding a reload
					// on every update.
					if (!mm.getTitle().equals(AppContext.getMapView().getMapSource().getTitle()) || AppContext.getMapView().getMapSource().getZoom() != sc) { 

						// Fallback maps are shown at zoom 0, and matched maps at their first
						// scale.
						if (scale) {
							mm.setZoomLevel(sc);
							AppContext.getMapView().setFileMap(mm, null);
							AppContext.getMapView().afterZoomAction2();
						}  else {
							mm.setZoomLevel(mm.getFirstScale());
							AppContext.getMapView().setFileMap(mm, null);
							AppContext.getMapView().afterZoomAction2();
						}
					}
				}

			// Runs after every update that got past the early returns, even when no nearest point
			// was found.
			AppContext.getMainSmartMaps().refreshPanels();
			AppContext.getMapView().redraw();
		}
	}

	public void recomputeIfStale(boolean auto) {

		// No new request is made while RouteManager is still computing the previous one.
		if (RouteManager.isComputing()) {
			return;
		}

		if ((System.currentTimeMillis() - lastRecomputeTime) >= 5000) {
			lastRecomputeTime = System.currentTimeMillis();
			recompute();
		}
	}

	/**
	 * The same object is returned each time, so later updates change what callers hold.
	 */
	public Location getGuideLocation() {
		synchronized (lock) {
			return guideLocation;
		}
	}

	public boolean isOnRoute() {
		// Stays false until update sees a fix within the warning threshold.
		return onRoute;
	}

	/**
	 * The map follows the position snapped onto the route only while it is on the route.
	 */
	public boolean hasLocation() {
		return onRoute;
	}
}
