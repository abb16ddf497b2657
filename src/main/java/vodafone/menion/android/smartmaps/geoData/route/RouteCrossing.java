package vodafone.menion.android.smartmaps.geoData.route;

import android.location.Location;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.navigation.PlaceSound;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

/**
 * Class that represents one crossing point in the route
 */
public class RouteCrossing extends RouteItem {

	/**
	 * Fields without initializers are filled by parseAttributes, which runs from the superclass
	 * constructor. An initializer added here would run afterwards and overwrite the parsed value.
	 */
	protected int crossId;
	protected String typeName;
	protected int angleDelta;
	protected String locId;
	protected String name;

	/**
	 * type of crossing
	 */
	private int typeId;

	private double posX;

	private double posY;

	private double latitude;

	private double longitude;

	private String cycleName;

	private String touristName;

	private String city;

	/**
	 * exit number to use if crossing is on the ring road
	 */
	private int ringRoadExit;

	/**
	 * next crossing after this one
	 */
	public RouteCrossing nextCrossing;

	/**
	 * path (from previous crossing to this one)
	 */
	public RoutePath prevSegment;

	/**
	 * path (from this crossing to the next crossing)
	 */
	public RoutePath nextSegment;

	/**
	 * index of the route destination at this crossing, -1 if it is not a destination
	 */
	private int destIndex = -1;

	/**
	 * returned when the distance is not below any of the distance steps
	 */
	private int defaultIndex = -1;

	private String navCmd;

	private String crossText;

	/**
	 * the length (in m) of the ring road associated with this crossing
	 */
	private float ringRoadLength;

	/**
	 * announcement distances that were not used yet
	 */
	private ArrayList crossings;

	private int turnIcon;
	private String turnText;
	private int crossIcon;

	// cached location for display
	private Location cachedLocation;

	/**
	 * parseAttributes has already run inside super(). crossId is still 0 here only when no usable
	 * id attribute was present.
	 */
	public RouteCrossing(Route route, XmlPullParser p) {
		super(route,p);
		// keep the parsed id, create a random one only if none was set
		if (this.crossId == 0) {
			crossId = (int) (Math.random() * Integer.MAX_VALUE);
		}
	}
	@Override
	protected int getCrossIconRes() {
		return this.crossIcon;
	}
	@Override
	protected int getTurnIconRes() {
		return this.turnIcon;
	}
	@Override
	public int getId() {
		return this.crossId;
	}
	/**
	 * clears the cached announcement distances so that future nav messages are recalculated <br>
	 * should be called after the route is changed
	 */
	public void resetPathCache() {
		// Dropping the list makes the next getNavMessage refill it from the configuration and take
		// its first-call branch again.
		if (crossings != null) {
			// crossings is a copy of autoZoomDistances or alertDistances
			crossings.clear();
			crossings = null;
		}
	}

	/**
	 * get a list of points representing the route before and after this crossing with the given length
	 * 
	 * @param distance
	 * @return points in the direction of driving
	 */
	public ArrayList getPathPoints(double distance) {
		ArrayList myPath = new ArrayList();
		ArrayList routePoints = new ArrayList();

		routePoints = route.getPoints();
		// first find this crossing in the list
		int size = routePoints.size();
		int s;
		// Stops at the first route point that carries this crossing's id.
		for (s = 0; s < size; s++) {
			if (((GpsPoint) routePoints.get(s)).getCrossId() == this.crossId) {
				break;
			}
		}
		int start = 0;
		int end = 0;
		// If the crossing is the first route point (s == 0), nothing is collected and an empty
		// list is returned.
		if ((s > 0) && (s < size)) {
			if (s < size - 1) {
				end = s + 1;
			} else {
				end = size; // path does not have forward section so just take this crossing
			}
			start = s - 1;
			double dist = 0;
			double interpolatedDist;
			GpsPoint point1;
			GpsPoint point2;
			double lastSegmentLength;
			double backDistance = distance;
			if (this.typeId == 10) {
				// on a ring road crossing extend the path before it by the ring road length
				backDistance = this.ringRoadLength + distance;
			}
			// Walks segments (n, n+1) back toward the route start, inserting at the front so the
			// result stays in driving order. Example: backDistance 100 with segments of 60 and 70
			// keeps the first segment whole and cuts the second at 100 - 60 = 40.
			for (int n = start; n >= 0; n--) {
				point1 = (GpsPoint) routePoints.get(n);
				point2 = (GpsPoint) routePoints.get(n + 1);
				lastSegmentLength = point1.distanceTo(point2);
				dist += lastSegmentLength;
				if (dist > backDistance) {
					// interpolate between this point and the next
					interpolatedDist = backDistance - (dist - lastSegmentLength);
					myPath.add(0, point2.projectOntoLine(point1, interpolatedDist));
					break;
				}
				myPath.add(0, point1);
			}

			// add the point in the middle (the crossing)
			myPath.add(routePoints.get(s));

			dist = 0;
			double forwardDistance = distance;
			// Walks segments (n-1, n) forward from the crossing.
			for (int n = end; n < size; n++) {
				point1 = (GpsPoint) routePoints.get(n - 1);
				point2 = (GpsPoint) routePoints.get(n);
				lastSegmentLength = point1.distanceTo(point2);
				dist += lastSegmentLength;
				// Every route point with a crossing id reached before 2 * forwardDistance adds
				// nextSegment's length again. Several close crossings can therefore extend the
				// reach more than once.
				if ((((GpsPoint) routePoints.get(n)).getCrossId() != -1) && (this.nextSegment != null)
						&& (dist < 2 * forwardDistance)) {
					// if at the crossing just after this turn increase radius
					forwardDistance += this.nextSegment.getLength();
				}
				if (dist > forwardDistance) {
					// interpolate between this point and the next
					interpolatedDist = forwardDistance - (dist - lastSegmentLength);
					myPath.add(point1.projectOntoLine(point2, interpolatedDist));
					break;
				}
				myPath.add(point2);
			}
		}

		// Paths of up to two points are returned without thinning.
		if (myPath.size() < 3) {
			return myPath;
		}
		// remove points that are nearer than 1/10 of the distance to each other
		for (int m = myPath.size() - 1; m > 0; m--) {
			// Going from the end means a removal never shifts an index still to be visited, and
			// index 0 is never removed. With distance 200 the gap limit is 20.
			GpsPoint p1 = (GpsPoint) myPath.get(m);
			GpsPoint p2 = (GpsPoint) myPath.get(m - 1);
			if (p1.distanceTo(p2) < distance / 10) {
				myPath.remove(p1);
			}
		}

		return myPath;
	}

	/**
	 * get a message to put into the nav string for last segment to this crossing
	 * 
	 * @param destinationTime
	 *            value remaining to this crossing, compared with the configured distance steps
	 * @param speed
	 *            current speed, at least 3 is used
	 * @return The nav message to announce now or null
	 */
	public PlaceSound getNavMessage(double destinationTime, float speed) {

		// The floor of 3 keeps the division below away from zero.
		if (speed < 3) {
			speed = 3;
		}
		// split is true only on the call that fills the list; later calls take the else branch
		// below.
		boolean split = false;
		if (this.crossings == null) {
			this.crossings = new ArrayList();
			// Destinations use the alert steps and other crossings the auto-zoom steps. The list
			// is treated as ascending and consumed from its end.
			if (this.destIndex != -1) {
				split = true;
				for (int n = 0; n < RouteConfig.alertDistances.length; n++) {
					this.crossings.add(RouteConfig.alertDistances[n]);
				}
			} else {
				split = true;
				for (int n = 0; n < RouteConfig.autoZoomDistances.length; n++) {
					this.crossings.add(RouteConfig.autoZoomDistances[n]);
				}
			}
		}
		if (destinationTime <= 0) {
			return null;
		} else if (this.crossings.size() == 0) {
			return null;
		}
		// Example: destinationTime 50 at speed 10 gives 5000, so distance is 4000.
		double value = destinationTime / speed * 1000.0;
		int distance = (int) value - 1000;
		// The last entry is the largest threshold not yet used; when distance is beyond it,
		// nothing is due yet.
		if (distance > ((Integer) this.crossings.get(this.crossings.size() - 1)).intValue()) {
			return null;
		} else {
			PlaceSound myString;
			if (split) {
				this.trimCrossings(distance);
				// On the first call a message is always built. The nearest remaining threshold is
				// consumed only if it is within 2500 of distance.
				if ((((Integer) this.crossings.get(this.crossings.size() - 1)).intValue() - distance) < 2500) {
					// this message is still in list and closer than 2500, remove it
					this.crossings.remove(this.crossings.size() - 1);
				}
				// msgIndex is the number of thresholds still left. 0 marks the final announcement,
				// which enables the short forms in buildMessage.
				myString = this.buildMessage(
						this.crossings.size(),
						destinationTime);
			} else {
				this.trimCrossings(distance);
				// Later calls always consume the last threshold and build a message only if it was
				// within 2500 of distance.
				if ((((Integer) this.crossings.remove(this.crossings.size() - 1)).intValue() - distance) < 2500) {
					myString = this.buildMessage(this.crossings.size(),
							destinationTime);
				} else {
					myString = null;
				}
			}
			return myString;
		}
	}

	private PlaceSound buildMessage(int msgIndex, double destinationTime) {

		if (this.prevSegment == null) {
			return null;
		} else {

			// This holds a distance step value, not an array index. It is -1 when destinationTime
			// is not below any step.
			int distance = this.findThresholdIndex(destinationTime);

			String toCrossSound = null;
			if (distance != -1) {
				String distStr = (String) RouteConfig.distanceLabels.get(Integer.valueOf(distance));
				toCrossSound = RouteConfig.getSoundFile(distStr);
			}
			// toCrossSound is always null when distance is -1, so this returns null exactly in
			// that case.
			if ((toCrossSound == null) && (distance == -1)) {
				return null;
			} else {
				String thenSound = null;
				String thenText = null;
				// A "then" part is added only to the final announcement. It also requires a next
				// crossing that is no destination and a next segment with height below 100.
				if (msgIndex == 0) {
					// check for then ... message
					if ((this.nextSegment != null) && (this.nextCrossing != null) && (this.nextCrossing.destIndex == -1)) {
						if (this.nextSegment.height < 100) {
							// allow the then message
							thenSound = RouteConfig.getSoundFile("then");
							thenText = this.nextCrossing.turnText;
						}
					}
				}
				if (thenSound != null) {
					// A step of 0 drops the distance part.
					if (distance == 0) {
						return new PlaceSound(
								distance,
								new String[] {
										this.turnText,
										thenSound,
										thenText });
					} else {
						return new PlaceSound(
								distance,
								new String[] {
										this.crossText,
										toCrossSound,
										"meters",
										this.turnText,
										thenSound,
										thenText });
					}
				} else if (this.destIndex != -1) {
					// otherwise this is only destination
					if (this.destIndex == 0) {
						// The start destination is never announced.
						return null;
					}
					int lastDest = this.route.getDestinations().size() - 1;
					if (this.destIndex == lastDest) {
						// The last destination picks its text by msgIndex; intermediate ones pick
						// theirs by the distance step.
						if (msgIndex == 0) {
							return new PlaceSound(
									distance,
									new String[] { "reached destination" });
						} else {
							return new PlaceSound(
									distance,
									new String[] {
											"destination",
											toCrossSound,
											"meters" });
						}
					} else {
						if (distance == 0) {
							return new PlaceSound(
									distance,
									new String[] { "reached semidestination" });
						} else {
							return new PlaceSound(
									distance,
									new String[] {
											"semidestination",
											toCrossSound,
											"meters" });
						}
					}

				} else if (msgIndex == 0) {
					return new PlaceSound(
							distance,
							new String[] { this.turnText });
				} else {
					// crossText/maneuver
					return new PlaceSound(
							distance,
							new String[] {
									this.crossText,
									toCrossSound,
									"meters",
									this.turnText });
				}
			}
		}
	}

	/**
	 * removes the last entries of the list "crossings" while the distance is below the second-to-last one
	 */
	private void trimCrossings(int distance) {
		while (this.crossings.size() > 1) {
			// Example: with 100, 500, 1000 and distance 300, 1000 is removed and the loop stops at
			// 500, since 300 is not below 100. At least one entry always remains.
			if ((distance < ((Integer) this.crossings.get(this.crossings.size() - 2)).intValue())) {
				this.crossings.remove(this.crossings.size() - 1);
			} else {
				break;
			}
		}
	}

	/**
	 * Returns the step just below destinationTime. With steps 100, 200, 500 and 150 it returns
	 * 100. Below the first step it returns 0, and at or above the last it returns defaultIndex.
	 */
	private int findThresholdIndex(double destinationTime) {
		for (int i = 0; i < RouteConfig.distanceSteps.length; i++) {
			int distance = RouteConfig.distanceSteps[i];
			if (destinationTime < distance) {
				if (i == 0) {
					return 0;
				} else {
					return RouteConfig.distanceSteps[i - 1];
				}
			}
		}

		return this.defaultIndex;
	}

	/**
	 * get the destination that this crossing leads to
	 * 
	 * @param path
	 * @return the destination object or null if it is not a destination
	 */
	public RouteDestination getDestination(Route path) {
		if (this.destIndex != -1) {
			return (RouteDestination) path.getDestinations().get(this.destIndex);
		}
		return null;
	}

	/**
	 * update the itemIcon and itemText to be shown for this crossing
	 */
	protected void updateIcons() {

		// Every call starts from cleared values, so an unknown type or a locId without a
		// destination ends with empty icons and texts.
		this.destIndex = -1;
		this.crossIcon = R.drawable.img_empty;

		this.crossText = "";
		this.turnIcon = R.drawable.img_empty;

		this.turnText = "";
		// For example, locId "DEST_3" gives destIndex 3.
		if (this.locId != null && this.locId.startsWith("DEST_")) {
			// this is a destination, parse its index
			this.destIndex = StreamUtils.parseInt(this.locId.substring("DEST_".length()));
		}
		// Types not listed keep the empty cross icon and text.
		switch (this.typeId) {
		case -1:
			if (this.destIndex != -1) {
				if (this.destIndex == 0) {
					// this is the start point
					this.crossIcon = R.drawable.cross_start;
				} else if (this.destIndex == (route.getDestinations().size() - 1)) {
					// this is the last point
					this.crossIcon = R.drawable.cross_end;
				} else {
					this.crossIcon = R.drawable.cross_border;
				}
			}
			break;
		case 1:
			this.crossIcon = (this.touristName != null) ? R.drawable.cross_tourist
					: R.drawable.cross_normal;
			this.crossText = "cross normal";
			break;
		case 3:
			this.crossIcon = R.drawable.cross_light;
			this.crossText = "cross light";
			break;
		case 0:
			this.crossIcon = R.drawable.cross_circle;
			this.crossText = "cross circle";
			break;
		case 6:
			this.crossIcon = R.drawable.cross_entrance;
			this.crossText = "cross entrance";
			break;
		case 5:
			this.crossIcon = R.drawable.cross_exit;
			this.crossText = "cross exit";
			break;
		case 2:
			this.crossIcon = R.drawable.cross_special;
			this.crossText = "";
			break;
		case 12:
			this.crossIcon = R.drawable.cross_circle;
			this.crossText = "";
			break;
		case 10:
			this.crossIcon = R.drawable.cross_circle;
			this.crossText = "cross circle";
			break;
		case 8:
			this.crossIcon = R.drawable.cross_border;
			this.crossText = "";
			break;
		case 9:
			this.crossIcon = R.drawable.cross_out;
			this.crossText = "cross highway exit";
			break;
		case 7:
			this.crossIcon = R.drawable.cross_tunnel;
			this.crossText = "";
			break;
		case 4:
			this.crossIcon = R.drawable.cross_tourist;
			this.crossText = "cross normal";
			break;
		}
		// A computed command is stored in navCmd, so later calls reuse it instead of recalculating
		// from angleDelta or nextSegment.
		if (this.navCmd == null) {
			// calculate it from angle delta

			// check for exit point on ring road
			if ((this.typeId == 0) || (this.typeId == 10)) {
				// Exits 1 to 6 index the icon and label arrays from 0; other exit numbers leave
				// the turn empty. Ring road types never derive navCmd from the angle.
				if ((this.ringRoadExit > 0) && (this.ringRoadExit <= 6)) {
					// the turn icon and text show the exit number
					this.turnIcon = RouteConfig.rightExitIcons[this.ringRoadExit - 1];
					this.turnText = RouteConfig.turnCircleLabels[this.ringRoadExit - 1];
				}

			} else {
				// no ring road
				double ad = Math.abs(this.angleDelta);
				// A positive angleDelta means left. Each limit is an inclusive upper bound,
				// checked in ascending order.
				boolean left = this.angleDelta > 0;

				if (ad <= RouteConfig.lowSpeedLimit) {
					this.navCmd = "R";
				} else {
					if (ad <= RouteConfig.midLowSpeedLimit) {
						this.navCmd = left ? "ML" : "MP";
					} else if (ad <= RouteConfig.midHighSpeedLimit) {
						this.navCmd = left ? "L" : "P";
					} else if (ad <= RouteConfig.highSpeedLimit) {
						this.navCmd = left ? "OL" : "OP";
					} else {
						this.navCmd = "U";
					}
				}
			}
			if (this.nextSegment != null) {
				// Segment categories 10 and 13 force right or left, also on a ring road, replacing
				// the angle result.
				if (this.nextSegment.categoryId == 10) {
					this.navCmd = "P";
				} else if (this.nextSegment.categoryId == 13) {
					this.navCmd = "L";
				}
			}
		}
		// Codes are matched ignoring case; an unknown code leaves the turn empty.
		if (this.navCmd != null) {
			// have a manual/calculated turn
			if (this.navCmd.equalsIgnoreCase("L")) {
				// left turn
				this.turnIcon = R.drawable.navigation_left;
				this.turnText = "turn left";
			} else if (this.navCmd.equalsIgnoreCase("ML")) {
				// left turn slight (left gradually)
				this.turnIcon = R.drawable.navigation_slightleft;
				this.turnText = "turn left slight";
			} else if (this.navCmd.equalsIgnoreCase("OL")) {
				// turn left while back (behind/over your left shoulder)
				this.turnIcon = R.drawable.navigation_hardleft;
				this.turnText = "turn left hard";
			} else if (this.navCmd.equalsIgnoreCase("P")) {
				// right turn
				this.turnIcon = R.drawable.navigation_right;
				this.turnText = "turn right";
			} else if (this.navCmd.equalsIgnoreCase("MP")) {
				// right turn slight (right gradually)
				this.turnIcon = R.drawable.navigation_slightright;
				this.turnText = "turn right slight";
			} else if (this.navCmd.equalsIgnoreCase("OP")) {
				// turn right while back (behind/over your right shoulder)
				this.turnIcon = R.drawable.navigation_hardright;
				this.turnText = "turn right hard";
			} else if (this.navCmd.equalsIgnoreCase("R")) {
				// go straight
				this.turnIcon = R.drawable.navigation_straight;
				this.turnText = "turn straight";
			} else if (this.navCmd.equalsIgnoreCase("U")) { // U-turn
				// for now just change L/R icon would be better to have
				// specialized U-turn
				this.turnIcon = R.drawable.navigation_hardleft;
				this.turnText = "turnaround";
			}
		}
	}

	@Override
	protected void parseAttributes(XmlPullParser p) {
		// Runs from the RouteItem constructor. Empty values are skipped, so those fields keep
		// their defaults.
		for (int i = 0; i < p.getAttributeCount(); i++) {
			String itemKey = p.getAttributeName(i).trim();
			String itemValue = p.getAttributeValue(i).trim();

			if ((itemValue == null) || (itemValue.length() == 0)) {
				continue;
			} else if (itemKey.equals("id")) {
				this.crossId = StreamUtils.parseInt(itemValue);
				// An explicit id of 0 is also replaced by a random one.
				if (this.crossId == 0) {
					this.crossId = (int) (Math.random() * Integer.MAX_VALUE);
				}
			} else if (itemKey.equals("loc_id")) {
				this.locId = itemValue;
			} else if (itemKey.equals("type_id")) {
				this.typeId = StreamUtils.parseInt(itemValue);
			} else if (itemKey.equals("type_name")) {
				this.typeName = itemValue;
			} else if (itemKey.equals("angle_delta")) {
				this.angleDelta = StreamUtils.parseInt(itemValue);
			} else if (itemKey.equals("name")) {
				this.name = itemValue;
			} else if (itemKey.equals("name_cycle")) {
				this.cycleName = itemValue;
			} else if (itemKey.equals("name_turist")) {
				this.touristName = itemValue;
			} else if (itemKey.equals("posx")) {
				this.posX = StreamUtils.parseDouble(itemValue);
			} else if (itemKey.equals("posy")) {
				this.posY = StreamUtils.parseDouble(itemValue);
			} else if (itemKey.equals("height")) {
				//FIXME - ask making program - what is it
			} else if (itemKey.equals("city")) {
				this.city = itemValue;
			} else if (itemKey.equals("direction")) {
				//FIXME - do something
			} else if (itemKey.equals("ascent")) {
				//FIXME - do something
			} else if (itemKey.equals("descent")) {
				//FIXME - do something
			} else if (itemKey.equals("payed")) {
				//FIXME - do something
			} else if (itemKey.equals("ring_road_exit")) {
				this.ringRoadExit = StreamUtils.parseInt(itemValue);
			} else if (itemKey.equals("navCmd")) {
				//FIXME - ask making program - what is it
				this.navCmd = itemValue;
			} else if (itemKey.equals("ring_road_length")) {
				// Stored multiplied by 1000; for example, 0.35 becomes 350.
				this.ringRoadLength = StreamUtils.parseFloat(itemValue) * 1000.0F;
			} else if (itemKey.equals("ring_road_start_x")) {

			} else if (itemKey.equals("ring_road_start_y")) {

			}
		}

		// Convert coordinates to geographical ones
		if ((this.posX < 1000.0) && (this.posY < 1000.0)) {
			// When both values are below 1000 they are taken as latitude/longitude and replaced by
			// projected coordinates truncated to whole numbers. Otherwise they are taken as
			// projected, and latitude/longitude are derived from them. This runs after the loop,
			// so attribute order does not matter.
			this.latitude = this.posX;
			this.longitude = this.posY;

			// Convert to projected point
			PointDouble point = FileMapLayer.locationToGeo(Waypoint.projection, this.posX, this.posY);
			this.posX = (int) point.x;
			this.posY = (int) point.y;
		} else {
			Location point = FileMapLayer.geoToLocation(Waypoint.projection, this.posX, this.posY);
			this.latitude = point.getLatitude();
			this.longitude = point.getLongitude();
		}

	}
	@Override
	protected String buildName() {
		// Priority: start, last destination, intermediate waypoint, route-type specific tourist or
		// cycle name, then name, then city. Any exception is logged and yields an empty name.
		String name = null;
		try {
			// try to get waypoint name
			if (this.destIndex == 0) {
				// this is the start point
				name = "Start";
			} else if (this.destIndex == (route.getDestinations().size() - 1)) {
				// this is the last point
				name = "C\u00edl";
			} else if (this.destIndex != -1) {
				// Intermediate names come from the network manager's route, not from this.route.
				name = ((Waypoint) AppContext.getPlannerContent().getTrack().getItems().get(this.destIndex)).getName();
			} else if (route.isOtherRoute()) {
				if (this.touristName != null) {
					name = this.touristName;
				} else if (this.cycleName != null) {
					name = this.cycleName;
				}
			} else if (route.isSpecialRoute()) {
				if (this.cycleName != null) {
					name = this.cycleName;
				} else if (this.touristName != null) {
					name = this.touristName;
				}
			}

			if ((name == null) && (this.name != null) && (this.name.length() > 0)) {
				name = this.name;
			}
			if ((name == null) && (this.city != null) && (this.city.length() > 0)) {
				name = this.city;
			}
		} catch (Exception e) {
			Logger.error("RouteCrossing", "createDisplayName()", e);
		}
		return (name != null ? name : "");
	}
	@Override
	protected String buildDescription() {
		String descr = null;
		// formating the dimensions
		try {
			// Without a previous segment the distance shown is 0. On an exception null is
			// returned, which getDescription turns into an empty string.
			descr = "<b>" + StreamUtils.formatDistance((this.prevSegment != null) ? this.prevSegment.lengthA : 0.0, false)
					+ "</b>, " + this.typeName;
		} catch (Exception e) {
			Logger.error("RouteCrossing", "getDisplayDescription()", e);
		}
		return descr;
	}
	protected double distanceTo(GpsPoint point) {
		// Uses the projected posX/posY, not latitude/longitude.
		return point.distanceTo(this.posX, this.posY);
	}

	public Location getLocation() {
		// Created once and returned as the same instance each time, so a caller changing it
		// changes it for every later caller.
		if (this.cachedLocation == null) {
			this.cachedLocation = new Location("RouteCrossing");
			this.cachedLocation.setLatitude(this.latitude);
			this.cachedLocation.setLongitude(this.longitude);
		}
		return this.cachedLocation;
	}

	public String getLocId() {
		return this.locId;
	}

	@Override
	public String toString() {
		return this.typeName + " (crossId:" + this.crossId + ", angle:" + this.angleDelta + ", locId:" + this.locId
				+ ", typeId:" + this.typeId + ")";
	}
}
