/*
 * Turns XML routing data into a navigable route: parseRoute reads destinations, crossings (nodes),
 * paths and delta-encoded geometry points, then links each crossing to its neighbouring paths and
 * tags every point with the crossing and path it belongs to. Nodes and paths are kept parallel, so
 * path i-1 lies between node i-1 and node i; the linking loops and getAllItems depend on this. A
 * parsed route's raw XML is written to the actual route file, either encrypted (header 1) or plain
 * (header 1000), and loadRouteFromFile reads that header back, decrypts if needed and parses
 * again. A simulator thread shares the points, running flag and current-position fields.
 */
package vodafone.menion.android.smartmaps.geoData.route;

import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.crypto.CbcMode;
import vodafone.menion.android.smartmaps.geoData.GeoData;
import vodafone.menion.android.smartmaps.maps.mapItems.RouteMapItem;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;

public class Route extends GeoData {

	private static int idCounter = 0;
	/**
	 * Decides the saveRouteFile format; cleared by the static block in testing mode, so saved
	 * routes are then written as plain XML.
	 */
	private static boolean encryptionEnabled = true;
	/**
	 * Previous path seen during parsing, used to derive path heights; static, so it is reset at
	 * the start of every parseRoute call.
	 */
	private static RoutePath lastPath;
	public static boolean testingMode = false;

	/**
	 * Set by startSimulation and stopSimulation and polled by the RouteSimulator loop, which ends
	 * once it is false.
	 */
	boolean running = false;
	/**
	 * Position produced by the simulator on each tick and read by RouteUiUpdater on the UI thread.
	 */
	GpsPoint simulatedPoint;

	protected int destinationId;
	protected double totalLength;
	protected long totalTime;

	private int routeMode;
	private int ascent, descent;
	private int minHeight, maxHeight;

	private ArrayList destinations = new ArrayList();
	private ArrayList nodes = new ArrayList();
	private ArrayList paths = new ArrayList();
	/**
	 * Route geometry in travel order; the simulator walks it by index and parseRoute tags each
	 * point with crossing and path ids.
	 */
	ArrayList points = new ArrayList();

	/**
	 * Endpoints of the segment the simulator is currently moving along.
	 */
	GpsPoint currentFrom, currentTo;

	/**
	 * Drawables keyed by resource id, filled lazily by getIcon.
	 */
	private Hashtable iconCache = new Hashtable();

	static {
		// Testing mode applies when the marker file exists on storage or the app is not in offline
		// mode.
		if (SmartMapsStorage.fileExists("/enable_testing.txt") || !AppSettings.offlineMode) {
			encryptionEnabled = false;
			testingMode = true;
		}
	}
	
	public Route() {
		super("");
	}

	/**
	 * Parses route from XML data and stores the data as the actual route file
	 * @param data XML route data
	 * @param cutWalkingPart if false, cosmetic paths are merged into neighbouring crossings
	 * @return parsed route or null if it contains no points
	 */
	public static Route parseRoute(byte[] data, boolean cutWalkingPart) {
		Route route = new Route();
		int index = 0;
		// Without this reset the first path's height would be taken relative to the last path of a
		// previous parse.
		lastPath = null;
		Logger.info("Route", "parseRoutingData(" + (data == null ? null : data.length) + ")");

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(new String(data)));

			int type = parser.getEventType();

			// Driven by nextToken; the loop ends at the closing route tag or at the end of the
			// document.
			for (;;) {
				if (type == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					
					if (tagName.equalsIgnoreCase("route")) {
						parseRouteAttributes(route, parser);
					} else if (tagName.equalsIgnoreCase("destinations")) {
						// nothing to do
					} else if (tagName.equalsIgnoreCase("destination")) {
						RouteDestination destination = RouteDestination.parse(parser);
						route.destinations.add(destination);
						// Each destination overwrites this, so the last destination's
						// pathIterationId wins.
						route.destinationId = destination.pathIterationId;
					} else if (tagName.equalsIgnoreCase("crossing")
							|| tagName.equalsIgnoreCase("startCrossing")) {
						RouteCrossing crossing = new RouteCrossing(route, parser);
						route.nodes.add(crossing);
					} else if (tagName.equalsIgnoreCase("path")) {
						RoutePath path = new RoutePath(route, parser);
						if (lastPath != null) {
							// Height holds the step between cumulative lengthA values: paths with
							// lengthA 100, 250 and 400 get heights 100, 150 and 150.
							double diff = path.lengthA - lastPath.lengthA;
							lastPath = path;
							path.height = diff;
						} else {
							path.height = path.lengthA;
							lastPath = path;
						}
						route.paths.add(path);
					} else if (tagName.equalsIgnoreCase("vectorPoints") ||
							tagName.equalsIgnoreCase("sectionPoints")) {
						// Points come as count triples of lat, lon and alt; the first triple is
						// absolute and each later one is subtracted from the running values, which
						// restart with every tag. For example "1000 2000 5 3 -4 1" gives (1000,
						// 2000, 5) and then (997, 2004, 4).
						int pointsCount = StreamUtils.parseInt(parser.getAttributeValue(null, "count"));
						StringTokenizer st = new StringTokenizer(parser.nextText());
						int lat = 0, lon = 0, alt = 0;
						for (int i = 0; i < pointsCount; i++) {
							int diffLat = StreamUtils.parseInt(st.nextToken());
							int diffLon = StreamUtils.parseInt(st.nextToken());
							int diffAlt = StreamUtils.parseInt(st.nextToken());
							
							if (i == 0) {
								lat = diffLat;
								lon = diffLon;
								alt = diffAlt;
							} else {
								lat -= diffLat;
								lon -= diffLon;
								alt = alt - diffAlt;
							}
							
							// A triple whose lat and lon deltas are both within one still moves
							// the running position but adds no point.
							if ((Math.abs(diffLat) > 1) || (Math.abs(diffLon) > 1)) {
								GpsPoint point = new GpsPoint(lat, lon, alt);
								route.points.add(point);
							}
						}
					} else if (tagName.equalsIgnoreCase("speedChanges") && route.points.size() != 0) {
						StringTokenizer st = new StringTokenizer(parser.nextText());
						ArrayList speedChanges = new ArrayList();
						while (st.hasMoreTokens()) {
							speedChanges.add(StreamUtils.parseInt(st.nextToken()));
						}
						if (speedChanges.size() == 0 || speedChanges.size() % 2 != 0) {
							Logger.warn("Route", "invalid speedChanges tag");
						} else {
							int index2 = route.points.size();
							for (int i = speedChanges.size() - 1; i >= 1; i -= 2) {
								int speed = (Integer)speedChanges.get(i);
								int nextIndex = (Integer)speedChanges.get(i - 1);
								for (int j = index2 - 1; j >= nextIndex; j--) {
									GpsPoint point = (GpsPoint)route.points.get(j);
									point.setSpeed(speed);
								}
								index2 = nextIndex;
							}
						}
					}
				} else if (type == XmlPullParser.END_TAG) {
					String tagName = parser.getName();
					
					if (tagName.equalsIgnoreCase("route")) {
						break;
					}
				} else if (type == XmlPullParser.END_DOCUMENT) {
					break;
				}
				
				type = parser.nextToken();
			}
		} catch (Exception e) {
			// After a parse error the partly filled route still goes through the post-processing
			// below.
			Logger.error("Route", "parseNearest()", e);
		}
		
		if (route.destinations.size() == 0) {
			route.name = "Unknown";
		} else if (route.destinations.size() == 1) {
			RouteDestination destination = (RouteDestination)route.destinations.get(0);
			route.name = destination.name;
		} else {
			RouteDestination destination1 = (RouteDestination)route.destinations.get(0);
			RouteDestination destination2 = (RouteDestination)route.destinations.get(route.destinations.size() - 1);
			route.name = destination1.name + " -> " + destination2.name;
		}

		// processing route
		if (route.paths.size() > 0) {
			// The last path's cumulative lengthA replaces any length taken from the route
			// attributes.
			RoutePath routePath = (RoutePath)route.paths.get(route.paths.size() - 1);
			route.totalLength = routePath.lengthA;
		}
		
		// join crossings if needed
		if (!cutWalkingPart) {
			// Walking backwards lets crossings be removed without shifting the ones not yet
			// visited. A crossing reached by a category 16 path is dropped together with that
			// path, its angleDelta is added to the nearest earlier crossing that is kept, and a
			// DEST_ locId moves to the crossing before it.
			index = 0;
			int lastMoveDirection = 0;
			for (int i = route.nodes.size() - 1; i >= index; i--) {
				RouteCrossing crossing = (RouteCrossing)route.nodes.get(i);
				crossing.prevSegment = (i == 0) ? null : 
					(RoutePath)route.paths.get(i - 1);
				
				if (crossing.prevSegment != null &&
						crossing.prevSegment.categoryId == 16) {
					lastMoveDirection += crossing.angleDelta;
					route.nodes.remove(crossing);
					route.paths.remove(crossing.prevSegment);
					
					if (crossing.locId != null &&
							crossing.locId.startsWith("DEST_") &&
							i > 0) {
						((RouteCrossing)route.nodes.get(i - 1)).locId = crossing.locId;
					}
				} else {
					if (lastMoveDirection != 0) {
						crossing.angleDelta += lastMoveDirection;
					}
					
					lastMoveDirection = 0;
				}
			}
		}
		
		// loop of segments assignment, find next and prev crossing and ends parsing
		for (int i = 0, size = route.nodes.size(), size2 = size - 1; i < size; i++) {
			RouteCrossing crossing = (RouteCrossing)route.nodes.get(i);
			crossing.prevSegment = (i == 0) ? null : 
				(RoutePath)route.paths.get(i - 1);
			if (crossing.prevSegment != null) {
				crossing.prevSegment.info = crossing;
			}
			if (i < size2) {
				crossing.nextCrossing = (RouteCrossing)route.nodes.get(i + 1);
				crossing.nextSegment = (RoutePath)route.paths.get(i);
			}
			crossing.updateIcons();
		}
		
		// finish crossings
		// it is necessary start and end node for crossing icons
		for (int i = 0, size = route.nodes.size(); i < size; i++) {
			RouteCrossing crossing = (RouteCrossing)route.nodes.get(i);
			crossing.updateIcons();
		}

		// load route geometry
		Logger.warn("Route", "PARSED 4");
		index = 0;
		// Points are matched to crossings in order. The scan for each crossing starts after the
		// previous match, and the first point within 5 of it gets the crossing id; points passed
		// over get -1 plus the crossing's incoming path id. If a crossing matches no point, index
		// stays put and the next crossing rescans and retags the same points.
		for (int i = 0, size = route.nodes.size(), size2 = route.points.size(); i < size; i++) {
			RouteCrossing crossing = (RouteCrossing)route.nodes.get(i);
			for (int j = index; j < size2; j++) {
				GpsPoint point = (GpsPoint)route.points.get(j);
				double distance = crossing.distanceTo(point);
				if (distance < 5) {
					index = j + 1;
					point.setCrossAndPath(crossing.getId(), 
							crossing.prevSegment != null ? crossing.prevSegment.getId() : -1);
					break;
				} else {
					point.setCrossAndPath(-1, 
							crossing.prevSegment != null ? crossing.prevSegment.getId() : -1);
				}
			}
		}
		Logger.warn("Route", "PARSED 5, points:" + route.getPoints().size());
		
		// Only a route with at least one point is saved to the actual route file; otherwise null
		// is returned and the file is left as it was.
		if (route == null || route.getPoints().size() <= 0) {
			route = null;
		} else {
			saveRouteFile(RouteConfig.actualRouteFile(), data);
		}
		
		return route;
	}

	/**
	 * Copies the known route tag attributes; empty keys or values are skipped, length and time are
	 * multiplied by 1000, and every other key has no effect.
	 */
	private static void parseRouteAttributes(Route route, XmlPullParser parser) {
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String key = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if (key.length() == 0 || value.length() == 0)
				continue;
			
			if (key.equals("criterium")) {
				route.routeMode = StreamUtils.parseInt(value);
			} else if (key.equals("param")) {
				// nothing
			} else if (key.equals("contextId")) {
				// nothing
			} else if (key.equals("timeSec")) {
				// nothing
			} else if (key.equals("length")) {
				route.totalLength = StreamUtils.parseDouble(value) * 1000f;
			} else if (key.equals("time")) {
				route.totalTime = (long)(StreamUtils.parseDouble(value) * 1000f);
			} else if (key.equals("ascent")) {
				route.ascent = StreamUtils.parseInt(value);
			} else if (key.equals("descent")) {
				route.descent = StreamUtils.parseInt(value);
			} else if (key.equals("heightMin")) {
				route.minHeight = StreamUtils.parseInt(value);
			} else if (key.equals("heightMax")) {
				route.maxHeight = StreamUtils.parseInt(value);
			} else if (key.equals("heightStart")) {
				// nothing
			} else if (key.equals("heightEnd")) {
				// nothing
			} else if (key.equals("tl_x")) {
				// nothing
			} else if (key.equals("tl_y")) {
				// nothing
			} else if (key.equals("br_x")) {
				// nothing
			} else if (key.equals("br_y")) {
				// nothing
			} else if (key.equals("id")) {
				// nothing
			}
		}
	}
	
	/**
	 * Writes a 4-byte swapped-int header and then the payload. Failures are only logged, and the
	 * stream is closed in every case.
	 */
	private static void saveRouteFile(String path, byte[] data) {
		Logger.debug("Route", "encryptAndSaveRouteFile(" + path + ", " + data + ")");
		DataOutputStream out = null;
		try {
			FileUtils.createParentFolders(path);
			out = new DataOutputStream(new FileOutputStream(path));
			if (encryptionEnabled) {
				CbcMode symetric = createCipher();

				// encrypt
				if ((data.length % 8) != 0) {
					byte[] data2 = new byte[(data.length / 8 + 1) * 8];
					System.arraycopy(data, 0, data2, 0, data.length);
					for (int i = data.length; i < data2.length; i++) {
						data2[i] = (byte)0xff;
					}
					data = data2;
				}
				final byte[] encrypted = new byte[data.length];
				symetric.encrypt(data, encrypted);

				// Header 1 marks encrypted data and 1000 marks plain data; loadRouteFromFile
				// switches on these values.
				BinaryUtils.writeSwappedInt(out, 1);
				out.write(encrypted);
			} else {
				BinaryUtils.writeSwappedInt(out, 1000);
				out.write(data);
			}
		} catch (Exception e) {
			Logger.error("Route", "saveToRouteFile()", e);
		} finally {
			StreamUtils.closeQuietly(out);
		}
	}
	
	/**
	 * Clears the current route first, then returns null when the file is missing, the header is
	 * unknown or reading fails. Parsing the loaded bytes also saves them again as the actual route
	 * file, in the format the current mode selects.
	 */
	public static Route loadRouteFromFile(String path) {
		Route route = null;
		Logger.debug("Route", "initializeRouteFromFile(" + path + "), exist:"
				+ (new File(path)).exists());
		RouteManager.clearRoute(!path.equals(RouteConfig.actualRouteFile()));

		byte[] data = null;
		InputStream in = null;
		try {
			if (!(new File(path)).exists()) {
				return null;
			}
	
			in = new FileInputStream(new File(path));
			int version = BinaryUtils.readLittleEndianFromStream(in, 4);
	
			if (version == 1) {
				// available() is used here as the size of the rest of the file; decryption then
				// works in place on those bytes.
				data = new byte[in.available()];
				in.read(data);

				final CbcMode symetric = createCipher();
				symetric.decrypt(data);
			} else if (version == 1000) {
				data = new byte[in.available()];
				in.read(data);
			} else {
				data = null;
			}
		} catch (Exception e) {
			Logger.error("Route", "initializeRouteFromFile(" + path + ")", e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
		
		if (data != null) {
			route = parseRoute(data, false);
		}
		
		return route;
	}
	
	public static boolean isFastMode(int routeType) {
		return (routeType == 4 ||
				routeType == 3 ||
				routeType == 1);
	}
	
	public static boolean isSpecialType(int routeType) {
		return (routeType == 11 ||
				routeType == 13 ||
				routeType == 18 ||
				routeType == 17);
	}
	
	public static boolean isOtherType(int routeType) {
		return (routeType == 21 ||
				routeType == 22);
	}

	/**
	 * Builds the key from the decimal digits of a fixed integer, zero-padded to 56 bytes, so every
	 * call yields the same key and saved files can be decrypted later. Returns null if building it
	 * fails.
	 */
	private static CbcMode createCipher() {
		CbcMode symetricCipher = null;
		DataOutputStream out1 = null;
		ByteArrayOutputStream out2 = null;
		try {
			int key = 2397649;
			out2 = new ByteArrayOutputStream(8);
			out1 = new DataOutputStream(out2);
			out1.write(String.valueOf(key).getBytes());
			for (int i = out1.size(); i < 56; i++) {
				out1.write(0);
			}
			byte[] cipherSourceKey = out2.toByteArray();
			symetricCipher = new CbcMode(cipherSourceKey);
		} catch (Exception e) {
			Logger.error("Route", "", e);
		} finally {
			StreamUtils.closeQuietly(out2);
			StreamUtils.closeQuietly(out1);
		}
		
		return symetricCipher;
	}

	/**
	 * Finds the given crossing by identity and collects the destinations of the crossings from
	 * that point on. Because index-- and index++ cancel out, the matched crossing is visited
	 * again, so its own destination is included. The list is empty if the crossing is not found.
	 */
	public ArrayList getDestinationsAfter(RouteCrossing crossing) {
		int index = 0;
		boolean startWrite = false;
		ArrayList list = new ArrayList();

		while (index < nodes.size()) {
			if (startWrite) {
				RouteCrossing temp = (RouteCrossing)nodes.get(index);
				RouteDestination destination = temp.getDestination(this);
				if (destination != null) {
					list.add(destination);
				}

			} else if (crossing == nodes.get(index)) {
				startWrite = true;
				index--;
			}

			index++;
		}
		
		return list;
	}
	
	public int getRouteMode() {
		return routeMode;
	}
	
	public boolean isFastRoute() {
		return isFastMode(routeMode);
	}
	
	public RoutePath getPathById(int pathId) {
		Iterator iterator = getPaths().iterator();
		while (iterator.hasNext()) {
			RoutePath path = (RoutePath)iterator.next();
			if (path.getId() == pathId) {
				return path;
			}
		}
		return null;
	}
	
	public boolean isSpecialRoute() {
		return isSpecialType(routeMode);
	}
	
	public RouteCrossing getNodeById(int nodeId) {
		Iterator iterator = getNodes().iterator();
		while (iterator.hasNext()) {
			RouteCrossing node = (RouteCrossing)iterator.next();
			if (node.getId() == nodeId) {
				return node;
			}
		}
		return null;
	}
	
	public boolean isOtherRoute() {
		return isOtherType(routeMode);
	}
	
	/**
	 * A failed load falls back to the empty image, and that fallback is cached too, so the id is
	 * not tried again.
	 */
	public Drawable getIcon(int resId) {
		Drawable icon = (Drawable)iconCache.get(resId);
		if (icon == null) {
			icon = ImageUtils.loadDrawable(resId, ImageUtils.resourceSet);
			if (icon == null) {
				icon = ImageUtils.loadDrawable(R.drawable.img_empty);
			}

			iconCache.put(resId, icon);
		}
		return icon;
	}
	
	public void showOnMap() {
		RouteMapItem item = new RouteMapItem(this);
		AppContext.getMapItemManager().addItem2("mapRouteItem", item, 2);
		AppContext.getMapView().redraw();
	}
	
	/**
	 * running is set before the thread starts because the simulator loop exits at once when it is
	 * false. Each call starts a separate thread.
	 */
	public void startSimulation() {
		running = true;
		Thread thread = new Thread(new RouteSimulator(this));
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	public void stopSimulation() {
		running = false;
	}
	
	/**
	 * These getters return the live lists, not copies.
	 */
	public ArrayList getPoints() {
		return points;
	}
	
	public ArrayList getDestinations() {
		return destinations;
	}
	
	public ArrayList getNodes() {
		return nodes;
	}
	
	public ArrayList getPaths() {
		return paths;
	}
	
	/**
	 * Interleaves the nodes and paths as crossing, path, crossing and so on, so n nodes give 2n-1
	 * items.
	 */
	public ArrayList getAllItems() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			if (i != 0) {
				RoutePath path = (RoutePath)paths.get(i - 1);
				result.add(path.toListItem());
			}
			
			RouteCrossing crossing = (RouteCrossing)nodes.get(i);
			result.add(crossing.toListItem());
		}
		return result;
	}
	
	public double getLength() {
		return totalLength;
	}
	
	public long getTime() {
		return totalTime;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<font color=\"#ffa500\">");
		sb.append("<br />");
		sb.append("<table width=\"100%\">");
		
		appendTableRow(sb, ResourceStrings.getString2(R.string.route_parametres),
				ResourceStrings.getString2(
						((Integer) RouteConfig.routeTypeNames.get(routeMode)).intValue()),
				"", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.distance),
				StreamUtils.formatDistance(totalLength, false),
				"", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.route_time),
				StreamUtils.formatTime(true, totalTime),
				"", false);
		appendTableRow(sb, "", "", "", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.max_altitude),
				StreamUtils.formatAltitude((double) maxHeight),
				"", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.min_altitude),
				StreamUtils.formatAltitude((double) minHeight),
				"", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.uphill),
				StreamUtils.formatAltitude((double) ascent),
				"", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.downhill),
				StreamUtils.formatAltitude((double) descent),
				"", false);
		
		sb.append("</table>");
		sb.append("</font>");
		
		return sb.toString();
	}
}
