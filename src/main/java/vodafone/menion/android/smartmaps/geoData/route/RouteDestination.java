/*
 * Builds a route destination from the attributes of the current XML element: name and path
 * iteration id are stored on the object, while posx and posy become the latitude and longitude of
 * a Location kept inside a private Waypoint, which getLocation returns.
 */
package vodafone.menion.android.smartmaps.geoData.route;

import android.location.Location;

import org.xmlpull.v1.XmlPullParser;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class RouteDestination {

	private Waypoint waypoint;

	protected String name;

	protected int pathIterationId;

	public Location getLocation() {
		return waypoint.getLocation();
	}

	private RouteDestination() {
		this.waypoint = new Waypoint("RouteDestination");
	}

	/**
	 * Reads only the current element's attributes and never moves the parser; a posx or posy given
	 * as an empty string makes Double.valueOf throw NumberFormatException, which is not caught
	 * here.
	 */
	public static RouteDestination parse(XmlPullParser p) {

		RouteDestination item = new RouteDestination();

		String key, value;
		// A coordinate missing from the element keeps the Location's default of 0.0.
		Location loc = new Location("RouteDestination");
		for (int n = 0; n < p.getAttributeCount(); n++) {
			key = p.getAttributeName(n);
			value = p.getAttributeValue(n);
			if (value == null) {
				value = "";
			}

			if (key.equals("name")) {
				item.name = value;
			} else if (key.equals("path_iteration_id")) {
				item.pathIterationId = StreamUtils.parseInt(value);
			} else if (key.equals("posx")) {
				//NOTE - change value to argument of latitude
				loc.setLatitude(Double.valueOf(value).doubleValue());
			} else if (key.equals("posy")) {
				//NOTE - change value to argument of longitude
				loc.setLongitude(Double.valueOf(value).doubleValue());
			} else if (key.equals("path_id")) {

			} else if (key.equals("distance")) {

			}
		}
		// Runs after the loop so the waypoint gets both coordinates whatever their attribute
		// order.
		item.waypoint.setLocation(loc, false);

		return item;

	}
}
