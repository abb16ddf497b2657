/*
 * Keeps the route planner's ordered waypoints in a track that is loaded from and saved to a
 * GPX-style config file. It also keeps the map overlay, the planner list and one action's enabled
 * state in step with that track. The edit methods (add, move, remove, reverse, clear) change the
 * track's item vector and then call refreshTrack. refreshTrack recomputes the total distance,
 * pushes the track into the map item, redraws and rewrites the file. The constructor loads the
 * file through TrackLoadCallback, which assigns the track field during parsing.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.location.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.PlannerScreen;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.mapItems.PlanMapItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class PlannerContent {

	public static String configFilePath() {
		return FileUtils.rootDirectory + "config/" + "smartmaps.cfg";
	}

	/**
	 * Static, so shared by all instances; removePointById and clearTrack reset it to fixed marker
	 * values, and removePointById shifts it to follow the guiding target.
	 */
	public static int selectedIndex = 9999;
	/**
	 * Sum of distances between consecutive points, rebuilt by refreshTrack; it stays 0 with fewer
	 * than two points.
	 */
	private double totalDistance = 0;

	/**
	 * Package-private so TrackLoadCallback can assign it while parsing; null means no plan was
	 * loaded, and hasTrack guards the methods that check it.
	 */
	GpsTrack track;

	public PlannerContent() {
		loadTrack(configFilePath());
	}

	/**
	 * Maps the type code stored in parameter 4 to a list icon; codes outside 0–4 fall back to the
	 * empty image.
	 */
	private static int getTypeIcon(int type) {
		int ret = R.drawable.img_empty;

		switch (type) {
			case 0:
				ret = R.drawable.ic_map;
				break;
			case 1:
				ret = R.drawable.ic_viewposition;
				break;
			case 2:
				ret = R.drawable.ic_gps;
				break;
			case 3:
				ret = R.drawable.ic_poi;
				break;
			case 4:
				ret = R.drawable.ic_edit;
				break;
		}
		return ret;
	}

	// Maps a point selection id to the stored point type parameter.
	public static void setPointType(Waypoint poi, int id) {
		// Ids 10101 and 10102 both give type 4, and 10106, 10120 and 10121 all give type 3; any
		// other id leaves the waypoint unchanged.
		if (id == 10101)
			poi.addParameter2(String.valueOf(4), 4);

		else if (id == 10102)
			poi.addParameter2(String.valueOf(4), 4);

		else if (id == 10103)
			poi.addParameter2(String.valueOf(1), 4);

		else if (id == 10104)
			poi.addParameter2(String.valueOf(2), 4);

		else if (id == 10105)
			poi.addParameter2(String.valueOf(0), 4);
		else if (id == 10106)
			poi.addParameter2(String.valueOf(3), 4);
		else if (id == 10120)
			poi.addParameter2(String.valueOf(3), 4);
		else if (id == 10121)
			poi.addParameter2(String.valueOf(3), 4);

	}

	/**
	 * Supplies the fallback text for a point that has no label of its own; codes outside 0–4 give
	 * an empty string.
	 */
	private String getTypeLabel(int type) {
		String switchTo = "";

		switch (type) {
			case 4:
				switchTo = ResourceStrings.getString2(R.string.position_by_address);
				break;

			case 1:
				switchTo = ResourceStrings
						.getString2(R.string.position_from_coordinates);
				break;

			case 2:
				switchTo = ResourceStrings.getString2(R.string.position_by_gps);
				break;

			case 0:
				switchTo = ResourceStrings.getString2(R.string.position_from_map);
				break;

			case 3:
				switchTo = ResourceStrings.getString2(R.string.position_from_poi);
				break;
		}

		return switchTo;
	}

	private boolean hasTrack() {
		return track != null;
	}

	/**
	 * Shared update step after a change. With points A, B and C, the total becomes distance(A,B) +
	 * distance(B,C). It then updates the overlay, the list, the map, the main state and the saved
	 * file.
	 */
	private void refreshTrack() {

		Vector<Waypoint> navigationPoints = track.getItems();
		totalDistance = 0;
		if (navigationPoints.size() >= 2) {
			for (int i = 0; i < navigationPoints.size() - 1; i++) {
				totalDistance += GeoUtils.distance(navigationPoints.get(i).getLocation(),
						navigationPoints.get(i + 1).getLocation());
			}
		}

		// Reuses the overlay registered under this key; the first refresh creates it and registers
		// it, so later refreshes only swap the data source.
		PlanMapItem imi = (PlanMapItem) AppContext.getMapItemManager().getItem("planningMapItem");

		if (imi != null)
			imi.setDataSource(track);

		else {

			imi = new PlanMapItem(track, true);
			AppContext.getMapItemManager().addItem2("planningMapItem", imi, 2);

		}

		// The list is refreshed only while the planner screen is the current activity.
		if (Settings.getCurrentActivity() instanceof PlannerScreen) {
			((PlannerScreen) Settings.getCurrentActivity()).refreshList(true);
		}

		AppContext.getMapView().redraw();

		AppContext.getMainSmartMaps().refreshState(AppContext.getLocationState().getState());

		// Saving here means the config file follows each change made through refreshTrack.
		saveGpx(PlannerContent.configFilePath());

		// The action is enabled only when there are two or more points.
		ActionsManager.getAction(30100).setEnabledState(
				navigationPoints.size() > 1);
	}

	public GpsTrack getTrack() {
		return track;
	}

	/**
	 * Both indexes must be below the current count. The point is removed first, so toIdx is
	 * applied to the shortened list.
	 */
	public void movePoint(int fromIdx, int toIdx) {

		if (hasTrack() && fromIdx < getPointCount() && toIdx < getPointCount()) {
			Waypoint poi = (Waypoint) track.getItems().remove(fromIdx);

			// After removal the count is one lower. For example, with five points and toIdx 4, the
			// test 4 < 4 fails and the point is appended as the fifth item.
			if (toIdx < getPointCount())
				track.getItems().add(toIdx, poi);
			else
				track.getItems().add(poi);
			refreshTrack();
		}
	}

	/**
	 * Removes the first point whose timestamp equals id and then refreshes, even when no point
	 * matched.
	 */
	public void removePointById(long id) {
		selectedIndex = 1000;

		int i = 0;
		Vector<Waypoint> navigationPoints = track.getItems();
		for (; i < navigationPoints.size(); i++) {
			Waypoint p = navigationPoints.get(i);
			if (p.timestamp == id) {

				// While guiding has a target, look for the point holding the target's Location
				// object. If it sits after the removed point, selectedIndex becomes its index
				// minus one. If the removed point is that point, a marker value is set.
				if (AppContext.getGuidingHelper().hasTarget()) {
					for (int j = 0; j < navigationPoints.size(); j++) {
						if (navigationPoints.get(j).getLocation() == AppContext.getGuidingHelper()
								.getTarget().getLocation()) {

							if (i < j) {

								selectedIndex = j - 1;
							}

							if (i == j) {
								selectedIndex = 999;
							}

						}
					}

				}

				track.getItems().remove(i);
				break;
			}
		}
		refreshTrack();
	}

	/**
	 * Empty files are deleted first so they take the missing-file path. Any exception is logged,
	 * and track keeps whatever it held before.
	 */
	public void loadTrack(String fileName) {
		File f = new File(fileName);
		try {

			if (f.exists() && f.length() == 0) {
				f.delete();
			}

			// The track is filled only through the callback's onTrack; if the file yields no
			// track, the field keeps its previous value.
			if (f.exists()) {
				GeoDataLoader.parseGeoData(f, new TrackLoadCallback(this));
			}

			else if (f.exists() && track == null) {
				track = new GpsTrack();
			} else if (f.createNewFile()) {
				track = new GpsTrack();
			} else {
				track = null;
			}

			// refreshTrack also rewrites the file, so a freshly loaded plan is saved straight back
			// in this class's format.
			if (hasTrack()) {
				refreshTrack();
			}
		} catch (Exception ex) {
			Logger.error("PlannerContent", "setTrack(" + fileName + ")", ex);
		}
	}

	/**
	 * Does nothing without a track. The first point is always accepted; a later point is dropped
	 * when GeoUtils.distance to the last point is under 10.
	 */
	public void addPoint(Waypoint poi) {
		if (hasTrack()) {

			Vector<Waypoint> navigationPoints = track.getItems();
			if (navigationPoints.size() <= 0
					|| !(GeoUtils.distance(
							navigationPoints.get(navigationPoints.size() - 1).getLocation(), poi
									.getLocation()) < 10)) {
				// Parameter 11 holds the point's own label, which is normalized before it is
				// stored.
				String name = poi.getParameter(Integer.valueOf(11));
				if (name != null && name.length() > 0) {
					poi.addParameter2(StreamUtils.normalize(name), 11);
				}
				track.getItems().add(poi);
				refreshTrack();
			}
		}
	}

	public int getPointCount() {
		if (hasTrack()) {

			return track.getItems().size();
		} else {
			return 0;
		}

	}

	/**
	 * Writes the plan as GPX 1.0. The file holds a local time stamp and one rtept per point with
	 * lat/lon, the escaped name, an optional desc from parameter 11, and the type code. Logs the
	 * error and returns false on failure.
	 */
	public boolean saveGpx(String fileName) {
		Vector<Waypoint> navigationPoints = track.getItems();

		try {

			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			sb.append("<gpx creator=\"Mapy.cz SmartMaps\" version=\"1.0\" xmlns=\"http://www.topografix.com/GPX/1/0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">\n");

			sb.append("\t<time>\n\t\t");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			Formatter formatter = new Formatter(sb);
			// The pattern gives year_month_day-hour_minute_second; %k is the 0–23 hour without a
			// leading zero, and the upper-case T only uppercases, which leaves digits unchanged.
			formatter.format("%1$tY_%1$tm_%1$td-%1$Tk_%1$TM_%1$TS", cal);
			formatter.flush();
			sb.append("\n\t</time>\n");

			sb.append("\t<rte>\n");
			for (int i = 0; i < navigationPoints.size(); i++) {
				Waypoint point = navigationPoints.get(i);
				sb.append("\t\t<rtept Enabled=\"1\" lat=\"")
						.append(point.getLocation().getLatitude())
						.append("\" lon=\"")
						.append(point.getLocation().getLongitude())
						.append("\">\n");
				sb.append("\t\t\t<name>").append(StreamUtils.escapeXml(point.getName())).append("</name>\n");

				String value = point.getParameter(Integer.valueOf(11));
				if (value != null && value.length() > 0)
					sb.append("\t\t\t<desc>").append(StreamUtils.escapeXml(value)).append("</desc>\n");

				// The type code comes from parameter 4, as set by setPointType and
				// addCurrentLocation.
				int type = StreamUtils.parseInt(point
						.getParameter(Integer.valueOf(4)));
				sb.append("\t\t\t<extensions type=\"").append(type)
						.append("\"/>\n");
				sb.append("\t\t</rtept>\n");

			}
			sb.append("\t</rte>\n");

			sb.append("</gpx>");
			FileUtils.saveBytesInstant2(fileName, sb.toString().getBytes(), false);
			return true;
		} catch (Exception ex) {
			Logger.error("PlannerContent", "saveActualPlanToFile(" + fileName + ")", ex);
			return false;
		}

	}

	public double getTotalDistance() {
		return totalDistance;
	}

	/**
	 * Builds the same route markup as saveGpx under a Way root element and returns it instead of
	 * writing a file; on failure it logs and returns null.
	 */
	public StringBuffer buildWayXml(String fileName) {
		Vector<Waypoint> navigationPoints = track.getItems();
		StringBuffer ret = null;

		try {
			ret = new StringBuffer();
			ret.append("<Way creator=\"Mapy.cz SmartMaps\" version=\"1.0\" xmlns=\"http://www.topografix.com/GPX/1/0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">\n");

			ret.append("\t<time>\n\t\t");
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			Formatter formatter = new Formatter(ret);
			formatter.format("%1$tY_%1$tm_%1$td-%1$Tk_%1$TM_%1$TS", cal);
			formatter.flush();
			ret.append("\n\t</time>\n");

			ret.append("\t<rte>\n");
			for (int i = 0; i < navigationPoints.size(); i++) {
				Waypoint po = navigationPoints.get(i);
				ret.append("\t\t<rtept Enabled=\"1\" lat=\"")
						.append(po.getLocation().getLatitude())
						.append("\" lon=\"")
						.append(po.getLocation().getLongitude())
						.append("\">\n");
				ret.append("\t\t\t<name>").append(StreamUtils.escapeXml(po.getName())).append("</name>\n");

				String value = po.getParameter(Integer.valueOf(11));
				if (value != null && value.length() > 0)
					ret.append("\t\t\t<desc>").append(StreamUtils.escapeXml(value)).append("</desc>\n");

				int type = StreamUtils.parseInt(po
						.getParameter(Integer.valueOf(4)));
				ret.append("\t\t\t<extensions type=\"").append(type)
						.append("\"/>\n");
				ret.append("\t\t</rtept>\n");

			}
			ret.append("\t</rte>\n");

			ret.append("</Way>");

		} catch (Exception ex) {
			Logger.error("PlannerContent", "saveActualPlanToFileBuffer(" + fileName + ")", ex);
			return null;
		}
		return ret;
	}

	/**
	 * Loads the track if none exists. It then adds a point at the map view's center, named by its
	 * formatted coordinates and given type 0, which the list shows as a position from the map.
	 */
	public void addCurrentLocation() {
		if (!hasTrack()) {

			loadTrack(PlannerContent.configFilePath());
		}

		if (hasTrack()) {
			Location start = AppContext.getMapView().getCenter();

			Waypoint poi = new Waypoint(StreamUtils.formatLatitude(start.getLatitude()) + ";"
					+ StreamUtils.formatLongitude(start.getLongitude()));
			poi.setLocation(start, true);
			poi.addParameter2(String.valueOf(0), 4);

			addPoint(poi);
			refreshTrack();
		}
	}

	/**
	 * Guiding is stopped before the points are cleared; the refresh then saves an empty plan.
	 */
	public void clearTrack() {
		AppContext.getGuidingHelper().stop();
		PlannerContent.selectedIndex = 1000;
		track.getItems().clear();
		refreshTrack();

	}

	/**
	 * Builds a new vector in reverse order and installs it with setItems; the loop only reads the
	 * old vector.
	 */
	public void reverseTrack() {

		Vector<Waypoint> temp = track.getItems();
		Vector<Waypoint> retTemp = new Vector<Waypoint>();

		for (int i = temp.size() - 1; i >= 0; i--) {

			retTemp.add(temp.get(i));
		}

		track.setItems(retTemp);

		refreshTrack();
	}

	/**
	 * Returns null when there is no track. Each item shows the point's name, a 1-based number with
	 * its own label or the type text, and the type icon. For example, an unlabeled second point of
	 * type 2 reads "2. " followed by the GPS position text.
	 */
	public ArrayList getListItems() {
		ArrayList ret = null;

		if (hasTrack()) {
			ret = new ArrayList();
			Vector<Waypoint> navigationPoints = track.getItems();
			for (int i = 0; i < navigationPoints.size(); i++) {
				Waypoint p = navigationPoints.get(i);
				int type = StreamUtils.parseInt(p.getParameter(Integer.valueOf(4)));
				String label = p.getParameter(Integer.valueOf(11));
				if (label == null || label.length() == 0) {
					label = getTypeLabel(type);
				}
				ret.add(new IconedListItem(p.getName(), (i + 1) + ". " + label, getTypeIcon(type)));
			}
		}
		return ret;

	}

}
