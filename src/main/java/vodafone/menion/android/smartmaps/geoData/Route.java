/*
 * A route with a type code that is set to 0 on construction and a list of waypoints kept in the
 * order they are added.
 */
package vodafone.menion.android.smartmaps.geoData;

import java.util.ArrayList;

public class Route extends GeoData {

	private static String tag = "Route";
	public int type;
	private ArrayList items;


	public Route() {
		super("");
		htmlFooter();
		items = new ArrayList();
	}

	private void htmlFooter() {
		type = 0;
	}
	
	public void addItem(Waypoint item) {
		items.add(item);
	}
	public ArrayList getItems() {
		return items;
	}
	
}
