/*
 * Moves settings between an XML file and Settings, in both directions. loadConfigFile2 first scans
 * the raw smartmaps.cfg lines for Position and Zoom and stores them in static fields. It then
 * rewrites some element names, saves the text and SAX-parses the file with a new instance of this
 * class as handler. startElement copies known root attributes into Settings, sends POIInMap
 * entries to poiStyles and PoiManager, and keeps other attributes in the shared static
 * settingsMap. saveFileConfig2 goes the other way: it fills settingsMap from Settings and the map
 * view, renders it with buildSettingsXml and writes the file. loadAeroConfigFile writes a minimal
 * file from PoiManager and then parses it the same way.
 */
package vodafone.menion.android.smartmaps.settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import vodafone.menion.android.smartmaps.poi.PoiManager;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.VelsatiaMapContentZoom;
import vodafone.menion.android.smartmaps.maps.definitions.FileMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class FileConfig extends DefaultHandler {

    /**
     * Maps attribute name to string value and is shared by the handler and the writer. Loaders
     * replace it, startElement adds attributes it does not route to Settings, and saveFileConfig2
     * fills it and then sets it to null. It is therefore null between a save and the next load.
     */
    private static Hashtable settingsMap;
    /**
     * Maps POI id to a display style of 0, 1 or 2, taken from POIInMap elements. Nothing here
     * clears it, so a later parse replaces entries with the same id and keeps the others.
     */
    public static Hashtable poiStyles = new Hashtable();
    /**
     * The reference is final but x and y are not: loadConfigFile2 overwrites them from the
     * Position line, or with its fallback pair when the scan fails.
     */
    public static final PointDouble defaultPosition = new PointDouble(458384.84d, 5547510.06d);
    /**
     * Set from the file's Zoom attribute. zoomSet tells whether a value was actually read, since 3
     * is also the starting value.
     */
    public static int zoom = 3;
    public static boolean zoomSet = false;

    /**
     * Writes the XML declaration and an open SmartMapsSettings element whose attributes are
     * settingsMap's entries, one per line, indented four spaces and sorted by key, followed by the
     * planner's way XML. The caller must append the closing tag, and settingsMap must be non-null.
     * For CenterGPS=1 and Zoom=3 the lines are     CenterGPS="1" and then     Zoom="3".
     */
    public static StringBuffer buildSettingsXml(String configFile) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<SmartMapsSettings\n");
        Vector vKeys = new Vector(settingsMap.keySet());
        // Sorting gives a stable attribute order. The one-attribute-per-line layout is what the
        // line scan in loadConfigFile2 relies on when it searches for " Position" and " Zoom=".
        Collections.sort(vKeys);
        Enumeration e = vKeys.elements();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            sb.append("    " + key + "=\"" + StreamUtils.escapeXml((String) settingsMap.get(key)) + "\"\n");
        }
        sb.append(">\n");
        sb.append(AppContext.getPlannerContent().buildWayXml(configFile));
        return sb;
    }

    /**
     * Loads smartmaps.cfg in two passes: a raw line scan for Position and Zoom, then a SAX parse
     * of the whole file. settingsMap is replaced by an empty table first, so the parse starts with
     * no attributes left over from an earlier run.
     */
    public static void loadConfigFile2() {
        String configFileName = "/smartmaps.cfg";
        BufferedReader reader = null;
        boolean readFailed = false;
        settingsMap = new Hashtable();
        // store the default only while the key has no value yet
        if (!Settings.getBoolean("KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF", false)) {
            if (Settings.getBoolean("KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF", true)) {
                Settings.setBoolean("KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF", true);
            }
        }

        File configFile = SmartMapsStorage.getFile("/config" + configFileName);
        StringBuffer sb = new StringBuffer();
        try {
            // If the file cannot be opened, FileReader throws before reader is set. readFailed
            // then stays false, and the save below writes whatever was collected, which is
            // nothing.
            reader = new BufferedReader(new FileReader(configFile));
            while (true) {
                String radek = reader.readLine();
                if (radek == null) {
                    // The reader is closed here at end of input; on any failure the catch closes
                    // it instead.
                    reader.close();
                    break;
                }
                sb.append(radek);
                sb.append("\n");
                // Position="x,y" holds the last map position
                if (radek.contains(" Position")) {
                    // The token after " Position=" up to the next space is the quoted pair; x
                    // drops its leading quote and y its trailing one. For
                    // Position="458384.0,5547510.0" x becomes 458384.0 and y becomes 5547510.0. A
                    // line with no "=" after Position, or with no comma, throws and ends the scan
                    // in the catch.
                    defaultPosition.x = StreamUtils.parseDouble(radek.split(" Position=")[1].split(" ")[0].split(",")[0].substring(1, radek.split(" Position=")[1].split(" ")[0].split(",")[0].length()));
                    defaultPosition.y = StreamUtils.parseDouble(radek.split(" Position=")[1].split(" ")[0].split(",")[1].substring(0, radek.split(" Position=")[1].split(" ")[0].split(",")[1].length() - 1));
                }
                if (radek.contains(" Zoom=")) {
                    // Takes the text after " Zoom=" up to a quote followed by a space and turns
                    // the quotes into spaces, so "5" becomes  5  before it reaches
                    // StreamUtils.parseInt.
                    zoom = StreamUtils.parseInt(radek.split(" Zoom=")[1].split("\" ")[0].replace("\"", " "));
                    zoomSet = true;
                }
            }
        } catch (Exception e2) {
            // Any failure in the scan, including a malformed Position or Zoom line, stops it and
            // sets this fixed fallback position. Lines already read stay in sb.
            defaultPosition.x = 667174.0d;
            defaultPosition.y = 5474549.0d;
            if (reader != null) {
                // readFailed marks a failure after the file was opened, and it suppresses the save
                // below.
                readFailed = true;
                StreamUtils.closeQuietly(reader);
            }
        }

        String sRadky = sb.toString();
        // The "PLCoordFormat::" prefix becomes a space, and Way elements are renamed to gpx.
        sRadky = sRadky.replace("PLCoordFormat::", " ");
        sRadky = sRadky.replace("<Way", "<gpx");
        sRadky = sRadky.replace("</Way>", "</gpx>");

        // Unless reading failed part way, the rewritten text is saved before the parse. The parse
        // reads configFile, so it sees these replacements only when both paths name the same file.
        if (!readFailed) {
            FileUtils.saveBytesInstant2(new StringBuilder(String.valueOf(FileUtils.rootDirectory)).append("config").append(configFileName).toString(), sRadky.getBytes(), false);
        }
        try {
            // A missing or empty file is not parsed, so Settings keep their current values.
            if (configFile.exists() && configFile.length() > 0) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // startElement matches local names, which a parser gives only with namespaces on
                factory.setNamespaceAware(true);
                SAXParser parser = factory.newSAXParser();
                XMLReader reader2 = parser.getXMLReader();
                disableExternalEntities(reader2);
                // The handler keeps no state of its own; everything it reads goes into static
                // fields and Settings.
                FileConfig dataHandler = new FileConfig();
                reader2.setContentHandler(dataHandler);
                reader2.parse(new InputSource(new FileInputStream(configFile)));
            }
        } catch (Exception e3) {
            // Parse errors are only logged; attributes applied before the error stay in Settings.
            Logger.error("FileConfig", "loadConfigFile()", e3);
        }
    }

    /**
     * Writes a complete file: the declaration, then a SmartMapsSettings element with no attributes
     * wrapping PoiManager's POI config text. overwriteFile is used only by
     * PoiManager.getPoiConfigPath.
     */
    public static void writeSettingsFile(String configFile, boolean overwriteFile) {
        FileUtils.saveBytesInstant2(configFile, new StringBuffer().append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SmartMapsSettings>\n").append(PoiManager.getPoiConfigPath(overwriteFile)).append("</SmartMapsSettings>").toString().getBytes(), false);
    }

    /**
     * Regenerates smartmaps_aero.cfg with writeSettingsFile before parsing it, so earlier content
     * of the file is never read. The root element written there has no attributes, so only child
     * elements such as POIInMap can change state.
     */
    public static void loadAeroConfigFile(boolean overwriteFile) {
        String configFileName = "/smartmaps_aero.cfg";
        File configFile = SmartMapsStorage.getFile("/config" + configFileName);
        settingsMap = new Hashtable();
        writeSettingsFile(configFile.getPath(), overwriteFile);
        File configFile2 = SmartMapsStorage.getFile("/config" + configFileName);
        try {
            if (configFile2.exists() && configFile2.length() > 0) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // startElement matches local names, which a parser gives only with namespaces on
                factory.setNamespaceAware(true);
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                disableExternalEntities(reader);
                FileConfig dataHandler = new FileConfig();
                reader.setContentHandler(dataHandler);
                reader.parse(new InputSource(new FileInputStream(configFile2)));
            }
        } catch (Exception e) {
            Logger.error("FileConfig", "loadConfigFile()", e);
        }
    }

    // keeps the config parser from resolving external entities
    private static void disableExternalEntities(XMLReader reader) {
        // setFeature can throw for a feature the parser does not support. The catch swallows it,
        // and if the first call throws, the second is not tried.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // parser does not support these features
        }
    }

    /**
     * Rebuilds settingsMap from Settings and the map view, writes it as smartmaps.cfg, then drops
     * the map. Entries left by the last parse (attributes startElement did not route to Settings)
     * are written back too, and keys set here overwrite them.
     */
    public static void saveFileConfig2() {
        try {
            if (settingsMap == null) {
                settingsMap = new Hashtable();
            }
            // Booleans are stored as "1" or "0", the form startElement tests with
            // value.equals("1").
            settingsMap.put("CenterGPS", Settings.getBoolean("KEY_B_MAP_CENTERING", true) ? "1" : "0");
            settingsMap.put("CoordFormat", Settings.getString("KEY_S_UNITS_COORDINATES", "wgs2"));
            settingsMap.put("DisablePOIInMap", Settings.getBoolean("KEY_B_MAP_POI_ITEMS_HIDE", false) ? "1" : "0");
            settingsMap.put("DoubleSize", Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false) ? "1" : "0");
            settingsMap.put("StartMenuEnabled", Settings.getBoolean("KEY_B_SHOW_STARTUP_MENU", false) ? "1" : "0");
            settingsMap.put("DoubleClickPanels", Settings.getString("KEY_S_MAP_DOUBLE_CLICK_ACTION_ENABLED2", "2"));
            settingsMap.put("MultipleSize", String.valueOf(Settings.getFloat("KEY_B_MAP_MULTIPLE_SIZED", 1.75f)));
            settingsMap.put("Language", Settings.getString("KEY_S_LANGUAGE", "cs"));
            settingsMap.put("MainColor", StreamUtils.formatColor(Settings.getInt("KEY_S_MENU_SHOW_MENU_MAIN_COLOR", Settings.defaultMenuMainColor)));

            // The menu style splits into two flags, the inverse of startElement. Style "1" gives
            // MenuShowImages=0 and MenuShowText=1, style "0" gives 1 and 0, and "2" or any other
            // value gives 1 and 1.
            String showStyle = Settings.getString("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", "2");
            settingsMap.put("MenuShowImages", showStyle.equals("1") ? "0" : "1");
            settingsMap.put("MenuShowText", showStyle.equals("0") ? "0" : "1");
            settingsMap.put("FullScreenEnabled", Settings.getBoolean("KEY_B_FULLSCREEN", false) ? "1" : "0");
            settingsMap.put("ZoomButtonsVisible", Settings.getBoolean("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE", true) ? "1" : "0");
            settingsMap.put("QuickMenuItems", Settings.getString("KEY_S_MAIN_QUICK_MENU_ITEM_COUNT", String.valueOf(Settings.defaultQuickMenuItemCount)));
            settingsMap.put("TrackDistanceLimit", Settings.getString("KEY_S_TRACK_RECORD_INTERVAL_DIST", "25"));
            settingsMap.put("TrackTimeLimit", Settings.getString("KEY_S_TRACK_RECORD_INTERVAL_TIME", "5"));
            settingsMap.put("RotationEnabled", Settings.getBoolean("KEY_B_MAP_ROTATION_ENABLED", false) ? "1" : "0");
            settingsMap.put("ShowLayer", Settings.getBoolean("KEY_B_MAIN_LAYER_PANEL_VISIBLE", true) ? "1" : "0");
            settingsMap.put("SmallZoomButtonsEnabled", Settings.getBoolean("KEY_B_MAIN_ZOOM_SMALL_BUTTONS", false) ? "1" : "0");
            settingsMap.put("ShowQuickMenu", Settings.getBoolean("KEY_B_MAIN_QUICK_MENU_ENABLED", true) ? "1" : "0");
            settingsMap.put("ShowScale", Settings.getBoolean("KEY_B_MAP_SHOW_SCALE", Settings.defaultShowScale) ? "1" : "0");
            settingsMap.put("ShowTrackDuringRecording", Settings.getBoolean("KEY_B_TRACK_SHOW_DISPLAY_PATH", true) ? "1" : "0");
            // ShowZoomButtons and ZoomButtonsVisible come from the same key, so they agree in any
            // file written here.
            settingsMap.put("ShowZoomButtons", Settings.getBoolean("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE", true) ? "1" : "0");
            settingsMap.put("HWZoomButtons", Settings.getBoolean("KEY_B_MAIN_ZOOM_HW_BUTTONS_ENABLE", false) ? "1" : "0");
            settingsMap.put("ReverseControlEnabled", Settings.getBoolean("KEY_B_MAP_LEFTHANDED", false) ? "1" : "0");
            settingsMap.put("ScreenOrientationLock", Settings.getBoolean("KEY_B_SCREEN_LOCK_ROTATE", false) ? "1" : "0");
            settingsMap.put("EnableHybridZoom", Settings.getBoolean("KEY_B_MAP_HYBRID_ZOOM", false) ? "1" : "0");

            // x holds latitude and y holds longitude, in the order they are passed to
            // FileMapLayer.locationToGeo with Waypoint.projection.
            PointDouble position = new PointDouble(AppContext.getMapView().getCenter().getLatitude(), AppContext.getMapView().getCenter().getLongitude());
            PointDouble map_p = FileMapLayer.locationToGeo(Waypoint.projection, position.x, position.y);
            // The int cast truncates toward zero, and String.valueOf adds a trailing ".0":
            // 458384.84 becomes "458384.0". That is the form the Position scan in loadConfigFile2
            // reads back.
            map_p.x = (double) ((int) map_p.x);
            map_p.y = (double) ((int) map_p.y);
            settingsMap.put("Position", new StringBuilder(String.valueOf(map_p.x)).append(",").append(map_p.y).toString());

            FileMap layer = AppContext.getMapView().getOfflineMapSource().getCurrentManager();
            MapEntry[] maps = VelsatiaMapContentZoom.findMapsAtLocation(true);
            int zoom_level = 3;
            // zoom is counted from the end of the map list
            for (int i = 0; i < maps.length; i++) {
                // A map matches only when both its path and its scale equal the current manager's.
                if (layer != null && maps[i].path.equals(layer.getPath()) && maps[i].scale == layer.getScale()) {
                    zoom_level = maps.length - i - 1;
                    break;
                }
            }
            settingsMap.put("Zoom", String.valueOf(zoom_level));
            StringBuffer sb = buildSettingsXml(new StringBuilder(String.valueOf(FileUtils.rootDirectory)).append("config").append("/smartmaps.cfg").toString());
            // buildSettingsXml leaves the root element open; the current map name text and the
            // closing tag complete it.
            sb.append(PoiManager.getCurrentMapName()).append("</SmartMapsSettings>");
            String sb2 = sb.toString();
            if (FileUtils.rootDirectory != null) {
                FileUtils.saveBytesInstant2(new StringBuilder(String.valueOf(FileUtils.rootDirectory)).append("config").append("/smartmaps.cfg").toString(), sb2.getBytes(), false);
            }
            // The map is released after the write, and buildSettingsXml cannot run until a load or
            // this method creates it again. If an exception occurs, this step is skipped and the
            // filled map stays.
            settingsMap.clear();
            settingsMap = null;
        } catch (Exception e) {
            Logger.error("FileConfig", "saveFileConfig()", e);
        }
    }

    /**
     * Only start tags carry data, so text, end tags and document boundaries need no handling.
     */
    @Override
    public void endElement(String uri, String localName, String name) {
    }

    @Override
    public void characters(char[] data, int inizio, int offset) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    /**
     * Handles SmartMapsSettings root attributes and POIInMap elements and ignores other elements.
     * Names are compared without regard to case and are taken from localName, hence the
     * namespace-aware factories. An exception is caught here and ends only the current element, so
     * the parser goes on to the next one.
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes aI) {
        try {
            if (localName.equalsIgnoreCase("SmartMapsSettings")) {
                String getMenuShowImages = null;
                String getMenuShowText = null;
                for (int i = 0; i < aI.getLength(); i++) {
                    String key = aI.getLocalName(i);
                    String value = aI.getValue(i);
                    // Attributes with an empty name or an empty value are skipped, so an empty
                    // attribute never clears a setting or enters settingsMap.
                    if (key.length() != 0) {
                        if (value.length() == 0) {
                            continue;
                        } else if (key.equals("CenterGPS")) {
                            Settings.setBoolean("KEY_B_MAP_CENTERING", value.equals("1"));
                        } else if (key.equals("CoordFormat")) {
                            Settings.setString("KEY_S_UNITS_COORDINATES", value);
                            StreamUtils.updateCoordinateFormat();
                        } else if (key.equals("DisablePOIInMap")) {
                            Settings.setBoolean("KEY_B_MAP_POI_ITEMS_HIDE", value.equals("1"));
                        } else if (key.equals("StartMenuEnabled")) {
                            Settings.setBoolean("KEY_B_SHOW_STARTUP_MENU", value.equals("1"));
                        } else if (key.equals("FullScreenEnabled")) {
                            Settings.setBoolean("KEY_B_FULLSCREEN", value.equals("1"));
                        } else if (key.equals("ZoomButtonsVisible")) {
                            Settings.setBoolean("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE", value.equals("1"));
                        } else if (key.equals("DoubleClickPanels")) {
                            Settings.setString("KEY_S_MAP_DOUBLE_CLICK_ACTION_ENABLED2", value);
                        } else if (key.equals("TrackDistanceLimit")) {
                            Settings.setString("KEY_S_TRACK_RECORD_INTERVAL_DIST", value);
                        } else if (key.equals("TrackTimeLimit")) {
                            Settings.setString("KEY_S_TRACK_RECORD_INTERVAL_TIME", value);
                        } else if (key.equals("DoubleSize")) {
                            Settings.setBoolean("KEY_B_MAP_DOUBLE_SIZED", value.equals("1"));
                        } else if (key.equals("TurnOffDigitalCompass")) {
                            Settings.setBoolean("KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF", value.equals("1"));
                        } else if (key.equals("SpeedLimitForCompass")) {
                            Settings.setString("KEY_B_GPS_COMPASS_SPEED_LIMIT", value);
                        } else if (key.equals("ShowQuickMenu")) {
                            Settings.setBoolean("KEY_B_MAIN_QUICK_MENU_ENABLED", value.equals("1"));
                        } else if (key.equals("SmallZoomButtonsEnabled")) {
                            Settings.setBoolean("KEY_B_MAIN_ZOOM_SMALL_BUTTONS", value.equals("1"));
                        } else if (key.equals("MultipleSize")) {
                            // A value Float.parseFloat rejects throws, which skips the remaining
                            // attributes and the menu-style step below.
                            Settings.setFloat("KEY_B_MAP_MULTIPLE_SIZED", Float.parseFloat(value));
                        } else if (key.equals("Language")) {
                            Settings.setString("KEY_S_LANGUAGE", value);
                        } else if (key.equals("MainColor")) {
                            Settings.setInt("KEY_S_MENU_SHOW_MENU_MAIN_COLOR", StreamUtils.parseColor(value));
                        } else if (key.equals("MenuShowImages")) {
                            // The two menu flags are held until all attributes are read, because
                            // together they form one setting.
                            getMenuShowImages = value;
                        } else if (key.equals("MenuShowText")) {
                            getMenuShowText = value;
                        } else if (key.equals("RotationEnabled")) {
                            Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", value.equals("1"));
                        } else if (key.equals("ShowLayer")) {
                            Settings.setBoolean("KEY_B_MAIN_LAYER_PANEL_VISIBLE", value.equals("1"));
                        } else if (key.equals("ShowScale")) {
                            Settings.setBoolean("KEY_B_MAP_SHOW_SCALE", value.equals("1"));
                        } else if (key.equals("ShowTrackDuringRecording")) {
                            Settings.setBoolean("KEY_B_TRACK_SHOW_DISPLAY_PATH", value.equals("1"));
                        } else if (key.equals("ShowZoomButtons")) {
                            // This shares its key with ZoomButtonsVisible, so whichever the parser
                            // reports later wins.
                            Settings.setBoolean("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE", value.equals("1"));
                        } else if (key.equals("HWZoomButtons")) {
                            Settings.setBoolean("KEY_B_MAIN_ZOOM_HW_BUTTONS_ENABLE", value.equals("1"));
                        } else if (key.equals("ScreenOrientationLock")) {
                            Settings.setBoolean("KEY_B_SCREEN_LOCK_ROTATE", value.equals("1"));
                        } else if (key.equals("EnableHybridZoom")) {
                            Settings.setBoolean("KEY_B_MAP_HYBRID_ZOOM", value.equals("1"));
                        } else if (key.equals("ReverseControlEnabled")) {
                            Settings.setBoolean("KEY_B_MAP_LEFTHANDED", value.equals("1"));
                        } else {
                            // Unrecognised attributes, including Position and Zoom, go to
                            // settingsMap so saveFileConfig2 writes them back. This needs the map
                            // that the loader created.
                            settingsMap.put(key, value);
                        }
                    }
                }
                // images only -> "1", text only -> "0", otherwise "2"
                if (getMenuShowImages != null && getMenuShowImages.length() > 0 && getMenuShowText != null && getMenuShowText.length() > 0) {
                    if (getMenuShowImages.equals("0") && getMenuShowText.equals("1")) {
                        Settings.setString("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", "1");
                    } else if (getMenuShowImages.equals("1") && getMenuShowText.equals("0")) {
                        Settings.setString("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", "0");
                    } else {
                        Settings.setString("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", "2");
                    }
                }
            } else if (localName.equalsIgnoreCase("POIInMap")) {
                aI.getValue("color");
                String descEnable = aI.getValue("enable");
                // enable is true only when the value parses to 1.
                boolean enable = StreamUtils.parseInt(descEnable) == 1;
                String poiID = aI.getValue("id");
                int showIcon = StreamUtils.parseInt(aI.getValue("showicon"));
                int showText = StreamUtils.parseInt(aI.getValue("showname"));
                // Entries without an id are ignored.
                if (poiID != null && poiID.length() > 0) {
                    // 0 = icon only, 1 = name only, 2 = otherwise
                    int style = 2;
                    if (showIcon == 1 && showText == 0) {
                        style = 0;
                    } else if (showIcon == 0 && showText == 1) {
                        style = 1;
                    }
                    // A later POIInMap element with the same id replaces the earlier style.
                    poiStyles.put(poiID, style);
                    AppContext.getPoiManager().applyConfig(poiID, style, enable);
                }
            }
        } catch (Exception e) {
            // The log message lists the handler's arguments, with aI appended through its
            // toString.
            StringBuilder sb = new StringBuilder("startElement(");
            sb.append(uri).append(", ");
            sb.append(localName).append(", ");
            sb.append(name).append(", ");
            sb.append(aI).append(")");
            Logger.error("FileConfig", sb.toString(), e);
        }
    }
}
