package vodafone.menion.android.smartmaps.maps.definitions;

import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.projection.CoordConfig;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.StringBytes;
import vodafone.menion.android.smartmaps.utils.geo.PointInt;

/**
 * Manages online maps, downloads the definition file from the web
 */
public class OnlineMapManager {

	/**
	 * Set from the mapList lastUpdate attribute on each parse and reset to empty by the
	 * constructor. It is null if the attribute is missing.
	 */
	public static String lastUpdate;
	
	// definition file of available maps
	private static String defaultMapListXml = "<mapList lastUpdate=\"12 Jul 2009 22:00:00 GMT\">" +
	"   <map id=\"evropa\" lastUpdate=\"22 Apr 2009 22:00:00 GMT\" mapName=\"Evropa 1:4.000.000\" mapName_cze=\"Evropa 1:4.000.000\" mapName_eng=\"Europe 1:4.000.000\" map_br_x=\"2857475.00\" map_br_y=\"3133232.00\" map_tl_x=\"-1862525.00\" map_tl_y=\"8113232.00\" maxZoom=\"3\" minZoom=\"0\" payed=\"0\">" +
	"       <zoom id=\"0\" mppx=\"5000.0\" name=\"1:40000000\">" +
	"           <zoomJsInfo DX=\"1250000.0\" DY=\"1250000.0\" bottomRightX=\"2997475.0\" bottomRightY=\"8123232.0\" countX=\"4\" countY=\"4\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"5000.0\" ratio=\"40000000\" tileH=\"250\" tileW=\"250\" topLeftX=\"-2002525.0\" topLeftY=\"3123232.0\"/>" +
	"       </zoom>" +
	"       <zoom id=\"1\" mppx=\"2000.0\" name=\"1:16000000\">" +
	"           <zoomJsInfo DX=\"500000.0\" DY=\"500000.0\" bottomRightX=\"2994975.0\" bottomRightY=\"8124732.0\" countX=\"10\" countY=\"10\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"2000.0\" ratio=\"16000000\" tileH=\"250\" tileW=\"250\" topLeftX=\"-2005025.0\" topLeftY=\"3124732.0\"/>" +
	"       </zoom>" +
	"       <zoom id=\"2\" mppx=\"1000.0\" name=\"1:8000000\">" +
	"           <zoomJsInfo DX=\"250000.0\" DY=\"250000.0\" bottomRightX=\"2869975.0\" bottomRightY=\"8124732.0\" countX=\"19\" countY=\"20\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"1000.0\" ratio=\"8000000\" tileH=\"250\" tileW=\"250\" topLeftX=\"-1880025.0\" topLeftY=\"3124732.0\"/>" +
	"       </zoom>" +
	"       <zoom id=\"3\" mppx=\"500.0\" name=\"1:4000000\">" +
	"           <zoomJsInfo DX=\"125000.0\" DY=\"125000.0\" bottomRightX=\"2869475.0\" bottomRightY=\"8124982.0\" countX=\"38\" countY=\"40\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"500.0\" ratio=\"4000000\" tileH=\"250\" tileW=\"250\" topLeftX=\"-1880525.0\" topLeftY=\"3124982.0\"/>" +
	"       </zoom>" +
	"   </map>" +
	"   <map id=\"evropa-auto\" lastUpdate=\"22 Apr 2009 22:00:00 GMT\" mapName=\"Automapa 1:800.000\" mapName_cze=\"Automapa 1:800.000\" mapName_eng=\"Carmap 1:800.000\" map_br_x=\"2853630.00\" map_br_y=\"3134867.00\" map_tl_x=\"-1864870.00\" map_tl_y=\"8115617.00\" maxZoom=\"1\" minZoom=\"0\" parentId=\"evropa\" payed=\"0\">" +
	"       <zoom id=\"0\" mppx=\"250.0\" name=\"1:2000000\">" +
	"           <zoomJsInfo DX=\"62500.0\" DY=\"62500.0\" bottomRightX=\"2869380.0\" bottomRightY=\"8125242.0\" countX=\"76\" countY=\"80\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"250.0\" ratio=\"2000000\" tileH=\"250\" tileW=\"250\" topLeftX=\"-1880620.0\" topLeftY=\"3125242.0\"/>" +
	"       </zoom>" +
	"       <zoom id=\"1\" mppx=\"100.0\" name=\"1:800000\">" +
	"           <zoomJsInfo DX=\"25000.0\" DY=\"25000.0\" bottomRightX=\"2856856.0\" bottomRightY=\"8125343.0\" countX=\"189\" countY=\"200\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"100.0\" ratio=\"800000\" tileH=\"250\" tileW=\"250\" topLeftX=\"-1868144.0\" topLeftY=\"3125343.0\"/>" +
	"       </zoom>" +
	"   </map>" +
	"   <map id=\"autoatlas_cr_100e\" lastUpdate=\"21 May 2009 22:00:00 GMT\" mapName=\"Automapa 1:100.000\" mapName_cze=\"Automapa 1:100.000\" mapName_eng=\"Carmap 1:100.000\" map_br_x=\"790125.00\" map_br_y=\"5371164.00\" map_tl_x=\"281375.00\" map_tl_y=\"5660064.00\" maxZoom=\"2\" minZoom=\"0\" parentId=\"evropa-auto\" payed=\"0\">" +
	"       <zoom id=\"0\" mppx=\"50.0\" name=\"1:500000\">" +
	"           <zoomJsInfo DX=\"12500.0\" DY=\"12500.0\" bottomRightX=\"792000.0\" bottomRightY=\"5665614.0\" countX=\"41\" countY=\"24\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"50.0\" ratio=\"500000\" tileH=\"250\" tileW=\"250\" topLeftX=\"279500.0\" topLeftY=\"5365614.0\"/>" +
	"       </zoom>" +
	"       <zoom id=\"1\" mppx=\"25.0\" name=\"1:250000\">" +
	"           <zoomJsInfo DX=\"6250.0\" DY=\"6250.0\" bottomRightX=\"791938.0\" bottomRightY=\"5662520.0\" countX=\"82\" countY=\"47\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"25.0\" ratio=\"250000\" tileH=\"250\" tileW=\"250\" topLeftX=\"279438.0\" topLeftY=\"5368770.0\"/>" +
	"       </zoom>" +
	"       <zoom id=\"2\" mppx=\"15.0\" name=\"1:100000\">" +
	"           <zoomJsInfo DX=\"3750.0\" DY=\"3750.0\" bottomRightX=\"790680.0\" bottomRightY=\"5661897.0\" countX=\"136\" countY=\"78\" fileType=\"png\" iconSize=\"16\" metersPerPixel=\"15.0\" ratio=\"100000\" tileH=\"250\" tileW=\"250\" topLeftX=\"280680.0\" topLeftY=\"5369397.0\"/>" +
	"       </zoom>" +
	"   </map>" +
	"</mapList>";
	/**
	 * Created on the first getInstance call. Because maps and lastUpdate are static, every new
	 * OnlineMapManager replaces the list loaded by any earlier one.
	 */
	private static OnlineMapManager instance;
	
	/** List of available maps */
	static ArrayList maps;
	
	/**
	 * Built from the same URL that downloadDefFile requests, so initialize2 and
	 * DefDownloadListener read and write the same cached definition file.
	 */
	static final String cacheFileName = StreamUtils.hashName("http://maps.example/omsmap/servlets/mapservice?ident=client&action=mapdef&tilesplit=1");
	
	/**
	 * Starts at 0, so the first downloadDefFile call always sends a request.
	 */
	private long lastDownloadTime = 0;
	
	
	/**
	 * Orders maps by the mppx of their first zoom entry, largest (coarsest) first.
	 */
	private static Comparator comparator = new MapComparator();

	/**
	 * Initialize new, empty manager of online maps
	 */
	public OnlineMapManager() {
		super();
		// Replaces the shared static list. Holders of the previous list keep the old one.
		maps = new ArrayList();
		lastUpdate = "";
		lastDownloadTime = 0;
	}

	/**
	 * Get available maps in area
	 * 
	 * @param b bottom
	 * @param l left
	 * @param t top
	 * @param r right
	 * @param scale required scale, -1 for all maps
	 * @return maps visible in the area
	 */
	public static ArrayList getMapsInArea(double b, double l, double t, double r, int scale) {
		// maps found in the area
		ArrayList arraylist = new ArrayList();
		
		// Only null before any manager has been constructed.
		if(maps == null) {
			return arraylist;
		}
		
		// t becomes the top and b the bottom. The corners are later truncated to int.
		RectF rectf = new RectF((float) l, (float) t, (float) r, (float) b);
		OnlineMap map = null;
		for(int a = 0; a < maps.size(); a++) {
			// obtain map manager
			map = (OnlineMap) maps.get(a);
			// is visible on the screen ?
			boolean visible = false;
			PointInt[] points;
			if(map.getMapInfo() != null) {
				points = map.getMapInfo().getCornerPoints();
				// A map counts as visible if a corner of the area lies inside the map's corner
				// polygon, or a corner of the map lies inside the area.
				boolean enclosed = false;
				for (int k = 0; k < points.length && !enclosed; k++) enclosed = rectf.contains(points[k].x, points[k].y);
				if (enclosed || isPointInPolygon(new PointInt((int)rectf.left, (int)rectf.top), points) ||
						isPointInPolygon(new PointInt((int)rectf.left, (int)rectf.bottom), points) ||
						isPointInPolygon(new PointInt((int)rectf.right, (int)rectf.top), points) ||
						isPointInPolygon(new PointInt((int)rectf.right, (int)rectf.bottom), points)) {
					// The flag is stored on the shared map object. assignParentNames reads it
					// after this loop.
					map.visible = true;
					visible = true;
				} else {
					map.visible = false;
					visible = false;
				}
			} else {
				// Maps without map info are never returned, and their visible flag keeps its
				// previous value.
				visible = false;
			}
			// so only maps which are visible on the screen will be added
			if(visible) {
				// we can all maps or only maps with specific scale
				if(scale == -1) {
					arraylist.add(map);
				} else {
					if(map.getScale() == scale || scale == -1) {
						arraylist.add(map);
					}
				}
			}
		}

		//map derivation
		assignParentNames();

		return arraylist;
	}
	
	/**
	 * First call constructs the manager, which resets the static map list.
	 */
	public static OnlineMapManager getInstance() {
		if(instance == null) {
			instance = new OnlineMapManager();
		}
		return instance;
	}
	
	/**
	 * Ray casting test whether the point lies inside of the polygon
	 * 
	 * @param point tested point
	 * @param poly corners of the polygon
	 * @return true if the point is inside
	 */
	private static boolean isPointInPolygon(PointInt point, PointInt[] poly) {
        // j trails i and starts at the last corner, so the closing edge from the last corner to
        // the first is also tested.
        int j = poly.length - 1;
        boolean inside = false;
        for (int i = 0; i < poly.length; i++) {
            // One end must be strictly below the point's y and the other at or above it. A vertex
            // on the line is then counted once, and the two y values always differ, so the
            // division below never divides by zero.
            if ((poly[i].y < point.y && poly[j].y >= point.y) ||
                (poly[j].y < point.y && poly[i].y >= point.y)) {
                double ratio = (double) (point.y - poly[i].y) / (poly[j].y - poly[i].y);
                if ((poly[j].x - poly[i].x) * ratio + poly[i].x < point.x) {
                    // Each edge crossing to the left of the point flips the state. An odd count
                    // means inside.
                    inside = !inside;
                }
            }
            j = i;
        }
        return inside;
    }

	/**
	 * 
	 * @param b bottom
	 * @param l left
	 * @param t top
	 * @param r right
	 * @param filter remove duplicate maps with the same scale
	 * @return sorted maps visible on the screen
	 */
	public static OnlineMap[] getMapsAroundScreenSorted(double b, double l, double t, double r,
			boolean filter) {
		// these are maps which are only visible on the screen
		ArrayList maps = getMapsInArea(b, l, t, r, -1);
		
		// This local list shadows the static field. Sorting and removal affect only this result
		// list, but path changes in sortMaps alter the shared map objects.
		return sortMaps(maps, filter);
	}

	/**
	 * Sorts maps by their scale, optionally removes duplicates and, if the aerial
	 * mode is enabled, keeps only aerial maps
	 */
	private static OnlineMap[] sortMaps(ArrayList maps, boolean filter) {
		//sort maps by their scale ratio
		Collections.sort(maps, comparator);
		//remove maps from same group that are not selected
		OnlineMap nextMap;
		OnlineMap currentMap;
		// Walks backwards so removing element i+1 never shifts an index still to be visited. With
		// filter on, every compared path must have at least 10 characters or substring throws.
		// Filter is checked first, so no substring is taken when it is off.
		for(int i = maps.size() - 2; i >= 0; i--) {
			nextMap = (OnlineMap) maps.get(i+1);
			currentMap = (OnlineMap) maps.get(i);
			if (filter && nextMap.getScale() == currentMap.getScale() &&
					(nextMap.path.endsWith(currentMap.path.substring(currentMap.path.length() - 10)))) {
				maps.remove(i+1);
			}
		}
		//add file extension to the maps to allow to distinguish them
		if (!AppSettings.offlineMode) {
			for(int i=0; i<maps.size(); i++) {
				OnlineMap currentMap2 = ((OnlineMap) maps.get(i));
				// Paths already ending with ")" are skipped, so repeated calls on the same shared
				// objects append only once. Example: filePath "x/aero_cr.mpx" turns path "Ortho"
				// into "Ortho(.mpx)". filePath must contain a dot or substring throws.
				if (!currentMap2.path.endsWith(")")) {				
					currentMap2.path += "(" + ((OnlineMap) maps.get(i)).filePath.substring(((OnlineMap) maps.get(i)).filePath.lastIndexOf(".")) + ")";
				}
			}			
		}
		// is settings to use the aerial image ? If yes we use it ... and only it
		OnlineMap[] tempArr;
		// Aero mode is off until switched on, as everywhere else. In that mode only maps whose
		// filePath ends in aero_cr.mpx or aero_cr.map are returned, so the result may be empty.
		if(Settings.getBoolean("VALUE_AERO_MAP", true) && Settings.getBoolean("VALUE_AERO_MODE", false)) {
			// run it once again and separate mpx files
			int count1 = 0;
			OnlineMap map;
			// First pass counts matches so the array is sized exactly for the second pass.
			for(int a = 0; a < maps.size(); a++) {
				map = (OnlineMap) maps.get(a);
				if(map.filePath.endsWith("aero_cr.mpx") ||
						map.filePath.endsWith("aero_cr.map")) {					
					count1++;
				}				
			}
			tempArr = new OnlineMap[count1];
			// add maps and separate them
			count1 = 0;
			for(int a = 0; a < maps.size(); a++) {
				if(((OnlineMap) maps.get(a)).filePath.endsWith("aero_cr.mpx") ||
						((OnlineMap) maps.get(a)).filePath.endsWith("aero_cr.map")) {
					tempArr[count1] = (OnlineMap) maps.get(a);
					count1++;
				}				
			}
		} else {
			// it is not enable display of the aerial image
			tempArr = new OnlineMap[maps.size()];

			for(int a = 0; a < maps.size(); a++) {
				tempArr[a] = (OnlineMap) maps.get(a);
			}
		}

		// sort the result
		try {
			// A sort failure is only logged. The array is still returned in whatever order it was
			// left.
			Arrays.sort(tempArr, comparator);
		} catch(Exception e) {
			Logger.error("FileMapPsTypeOnlineManager", "getMapsAroundScreenSingleSorted() sort problem, e:" + e.toString());
		}

		return tempArr;	
	}
	
	/**
	 * Assigns each visible map a suffix taken from the first zoom entry
	 * of the previous visible map
	 */
	private static void assignParentNames() {
		// Collects copies of the visible maps in list order. Only the last copy's first entry id
		// is read.
		ArrayList tempArray = new ArrayList();
		
		// copies of the visible maps
		for(int i = 0; i < maps.size(); i++) {
			// Iterates the static list, so callers must ensure maps is non-null; getMapsInArea
			// returns before this when it is null.
			OnlineMap temp = new OnlineMap(((OnlineMap) maps.get(i)).getId(), 
					((OnlineMap) maps.get(i)).getParentId(), 
					((OnlineMap) maps.get(i)).getName(), 
					((OnlineMap) maps.get(i)).getMaxZoom(), 
					((OnlineMap) maps.get(i)).getScale(), 
					((OnlineMap) maps.get(i)).getMinZoom(), 
					((OnlineMap) maps.get(i)).payed, 
					((OnlineMap) maps.get(i)).visible, 
					((OnlineMap) maps.get(i)).tileCount, 
					((OnlineMap) maps.get(i)).entries, 
					((OnlineMap) maps.get(i)).cached, 
					((OnlineMap) maps.get(i)).path, 
					((OnlineMap) maps.get(i)).mapInfo);
			// A visible map's suffix becomes the previous visible map's first entry id with its
			// last two characters removed. Example: "evropa_0" gives "evropa". Every visible map
			// followed by another visible map needs at least one entry.
			if(temp.visible == true) {
				// The first visible map gets no new suffix, and any earlier suffix stays on it.
				if(tempArray.size() > 0) {
					// try to fill name of another map to this map
					((OnlineMap) maps.get(i)).setSuffix(((OnlineMap) tempArray.get(tempArray.size() - 1)).
							entries[0].id.substring(0, ((OnlineMap) tempArray.get(tempArray.size() - 1)).entries[0].id.length() - 2));
				}
				tempArray.add(temp);
			} else {
				((OnlineMap) maps.get(i)).setSuffix((String) null);
			}
		}
	}

	/**
	 * Get MapManager represented by the index
	 * 
	 * @param index index of the MapManager to be obtained
	 * @return MapManager object, null if object not found
	 */
	public OnlineMap getMap(int index) {
		OnlineMap mapManager = null;
		try {
			// A negative index throws inside get. The exception is caught and logged, and null is
			// returned.
			if(index < getMapCount()) {
				mapManager = (OnlineMap) maps.get(index);
			}
		} catch (Exception e) {
			Logger.error("FileMapPsTypeOnlineManager", "VelsaTiaManager.getMapManager(" + index + ")", e);
		}
		return mapManager;
	}

	/**
	 * Get MapManager represented by the id
	 * 
	 * @param id id of the MapManager to be obtained
	 * @return MapManager object, null if object not found
	 */
	public OnlineMap getMapById(String id) {
		try {
			OnlineMap mapManager;
			// Null or empty id returns null without scanning. The first matching map wins.
			if (id != null && id.length() != 0) {
				for(int i = 0; i < maps.size(); i++) {
					mapManager = (OnlineMap) maps.get(i);
					if (mapManager.getId() != null &&
							mapManager.getId().equals(id)) {
						return mapManager;
					}
				}
				return null;
			}
			return null;
		} catch (Exception e) {
			Logger.error("FileMapPsTypeOnlineManager", "VelsaTiaManager.getMapManagerById(" + id +")", e);
			return null;
		}
	}
	
	/**
	 * Parse map definitions and creates set of OnlineMap objects
	 * 
	 * @param stream InputStream for the method; stream from which the maps definitions should be obtained
	 * @param sure not used
	 */
	public void parseMapDefinitions3(InputStream stream, boolean sure) { 
		InputStreamReader reader = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			reader = new InputStreamReader(stream, "utf-8");
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(reader);

			// State carried between events: zoom values set at zoomJsInfo are consumed at the end
			// of zoom. The map's own tl and br are overwritten by each zoomJsInfo.
			OnlineMap mapFileManager = null;
			ArrayList array = new ArrayList();
			String id = "";
			String name = "";
			String zoomId = "";
			double mppx = 0;

			int width = 0; 
			int height = 0; 
			int tileWidth = 0;
			int tileHeight = 0;

			int scale = 0;

			MapPosition tl = null;
			MapPosition br = null;

			// parses the XML document
			while (true) {
				int eventType = parser.next();
				switch (eventType) {

				case XmlPullParser.START_TAG:
					String elementName = parser.getName();
					if (elementName.equals("mapList")) {
						lastUpdate = parser.getAttributeValue(null,	"lastUpdate");
					} else if (elementName.equals("map")) {
						id = parser.getAttributeValue(null, "id");
						name = "";
						// Any language other than en or cs, or an empty localized name, falls back
						// to mapName.
						if (Settings.getLanguage().equals("en")) {
							name = parser.getAttributeValue(null, "mapName_eng");
						} else if (Settings.getLanguage().equals("cs")) {
							name = parser.getAttributeValue(null, "mapName_cze");
						}
						if (name == null || name.length() == 0) {
							// if value is null try default
							name = parser.getAttributeValue(null, "mapName");
						}
						String parentId = parser.getAttributeValue(null, "parentId");

						tl = new MapPosition();
						tl.latitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "map_tl_y"));
						tl.longitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "map_tl_x"));
						br = new MapPosition();
						br.latitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "map_br_y"));
						br.longitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "map_br_x"));

						int minZoom = StreamUtils.parseInt(parser.getAttributeValue(null, "minZoom"));
						int maxZoom = StreamUtils.parseInt(parser.getAttributeValue(null, "maxZoom"));
						
						mapFileManager = new OnlineMap(id, parentId, name, minZoom, maxZoom, tl, br);

						String pay = parser.getAttributeValue(null, "payed");
						// payed is required. If it is missing, the exception aborts the whole
						// parse before maps is replaced.
						if (pay.equals("0")) {
							mapFileManager.payed = false;
						} else {
							mapFileManager.payed = true;
						}
						// only free maps are offered for a switch in the quick map choice
						mapFileManager.editable = !mapFileManager.payed;
						continue;
					} else if (elementName.equals("zoom")) {
						zoomId = parser.getAttributeValue(null, "id");
						parser.getAttributeValue(null, "name");
						mppx = StreamUtils.parseDouble(parser.getAttributeValue(null, "mppx"));
					} else if (elementName.equals("zoomJsInfo")) {
						tileWidth = StreamUtils.parseInt(parser.getAttributeValue(null, "tileW"));
						tileHeight = StreamUtils.parseInt(parser.getAttributeValue(null, "tileH"));

						// Example: tileW 250 times countX 4 gives a width of 1000 px.
						width = tileWidth * StreamUtils.parseInt(parser.getAttributeValue(null, "countX"));
						height = StreamUtils.parseInt(parser.getAttributeValue(null, "countY")) * tileHeight;

						// corners of the zoom level are crossed over to the map bounds
						br = new MapPosition();
						// Example for evropa zoom 0: br = (latitude 3123232, longitude 2997475,
						// offset 1000 x 1000), tl = (latitude 8123232, longitude -2002525).
						br.latitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "topLeftY"));
						br.longitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "bottomRightX"));
						br.offsetX = width;
						br.offsetY = height;

						tl = new MapPosition();
						tl.latitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "bottomRightY"));
						tl.longitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "topLeftX"));
						
						scale = StreamUtils.parseInt(parser.getAttributeValue(null, "ratio"));
						continue;
					}
					break;

				case XmlPullParser.END_TAG:
					String endTagElementName = parser.getName();
					if (endTagElementName.equals("map")) {
						// Only these ids are kept. In the built-in list evropa and evropa-auto
						// survive, and autoatlas_cr_100e is parsed but dropped.
						if (mapFileManager.getId().equalsIgnoreCase("evropa") || mapFileManager.getId().equalsIgnoreCase("evropa-auto")
								|| mapFileManager.getId().equalsIgnoreCase("cesko-slovensko-500")
								|| mapFileManager.getId().equalsIgnoreCase("cesko-slovensko-100")
								|| mapFileManager.getId().equalsIgnoreCase("ctm80") || mapFileManager.getId().equalsIgnoreCase("tm40")) {
							array.add(mapFileManager);
						}
					} else if (endTagElementName.equals("zoom")) {
						// Example: "evropa_0". assignParentNames strips the last two characters of
						// this id.
						String mapId = id + "_" + zoomId;
						
						// Uses tl, br and sizes from the latest zoomJsInfo, so a zoom without one
						// reuses the previous level's values. Every level gets the same zone and
						// scale.
						FileMapConfig mapConfig = FileMapConfig.create(name, 1, tl, br, width, height, 
								tileWidth, tileHeight, StreamUtils.parseInt(zoomId), false);
						((CoordConfig) mapConfig.getProjection()).setZone(33);
						((CoordConfig) mapConfig.getProjection()).setScale(3.5E06);
						mapFileManager.addZoomLevel(StreamUtils.parseInt(zoomId),	
								0, 
								mapId, 
								name, 
								mapConfig, 
								scale, 
								mppx);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					// sort the maps by their first zoom level
					OnlineMap[] tempArr = new OnlineMap[array.size()];
					for(int i = 0; i < array.size(); i++) {
						tempArr[i] = (OnlineMap) array.get(i);
					}
					Arrays.sort(tempArr, new MapOrderComparator(this));
					array.clear();
					for(int i = 0; i < tempArr.length; i++) {
						array.add(tempArr[i]);
					}
					// The static list is replaced only here. Any earlier failure leaves maps as it
					// was, which is empty when the caller cleared it first.
					maps = null;
					maps = array;
					// The only normal exit from the loop; otherwise it ends through an exception.
					return;
				}
			}
		} catch (Exception e) {
			Logger.error("FileMapPsTypeOnlineManager", "parseMapDefinitions()", e);
		} finally {
			StreamUtils.closeQuietly(stream);
			StreamUtils.closeQuietly(reader);
		}
	}

	public void parseMapDefinitions2(String s, boolean sure) {
		parseMapDefinitions3(new ByteArrayInputStream(StringBytes.toBytes(s)), sure);
	}

	public int getMapCount() {
		return maps.size();
	}

	/**
	 * Get child map of the parent represented by the id
	 * 
	 * @param parentId id of parent
	 * @return MapManager object, null if object not found
	 */
	public OnlineMap getMapByParentId(String parentId) {
		try {
			OnlineMap mapManager;
			// Returns only the first child in list order.
			if (parentId != null && parentId.length() != 0) {
				for(int i = 0; i < maps.size(); i++) {
					mapManager = (OnlineMap) maps.get(i);
					if (mapManager.getParentId() != null &&
							mapManager.getParentId().equals(parentId)) {
						return mapManager;
					}
				}
				return null;
			}
			return null;
		} catch (Exception e) {
			Logger.error("FileMapPsTypeOnlineManager", "VelsaTiaManager.getMapManagerAsParentTo(" + parentId + ")", e);
			return null;
		}
	}

	public void initialize2() {
		try {
			
			maps.clear();
			if(FileUtils.fileExists(FileUtils.rootDirectory + "cache/map/" + cacheFileName)) {
				byte[] bytes = FileUtils.loadBytes2(SmartMapsStorage.getFile("/cache/map/" + cacheFileName));
				String xml = new String(bytes);

				parseMapDefinitions2(xml, false);

				// A cache yielding no maps, because of a parse failure or no kept ids, falls back
				// to the built-in list and requests a fresh one. A valid cache starts no download
				// here.
				if(maps.isEmpty()) {
					parseMapDefinitions2(defaultMapListXml, false);
					downloadDefFile();
				}
			} else {
				parseMapDefinitions2(defaultMapListXml, false);
				downloadDefFile();
			}
		} catch (Exception e) {
			Logger.error("FileMapPsTypeOnlineManager", "initialize()", e);
		}
	}
	
	public void downloadDefFile() {
		// At most one request per minute (60000 ms) per instance. The timestamp marks when the
		// request is started, not when it completes.
		if ((System.currentTimeMillis() - lastDownloadTime) > (60000)) {
			HttpRequest request = new HttpRequest(0, 
					new HttpGet("http://maps.example/omsmap/servlets/mapservice?ident=client&action=mapdef&tilesplit=1"), 
					new DefDownloadListener(this));
			(new HttpDownloader()).start2(request);
			
			lastDownloadTime = System.currentTimeMillis();
		}
	}
}
