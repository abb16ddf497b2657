package vodafone.menion.android.smartmaps.maps.definitions;

import android.graphics.RectF;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import vodafone.menion.android.smartmaps.CoreInitializer;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.PointInt;

/**
 * All state is static and shared. The MapEntry objects in mapEntries are handed to callers
 * directly, so changes made to them persist across queries.
 */
public class MapFileManager {

    public static String statusMessage = null;
    private static ArrayList mapEntries;
    private static long cacheTimestamp;
    private static byte[] cachedData;
    private static ArrayList cachedFiles;
    private static Comparator entryOrder = new MapFileComparator();

    /**
     * Longitude is the x axis and latitude the y axis; the rectangle is ordered only when lon1 <
     * lon2 and lat2 < lat1. mapType is a level id (the map scale); -1 accepts every scale. An
     * index that cannot be loaded gives an empty list.
     */
    public static ArrayList getMapsInArea(double lat1, double lon1, double lat2, double lon2, int mapType) {
        ArrayList entryList = new ArrayList();

        if (!loadAreaData() || mapEntries == null) {
            return entryList;
        }

        RectF screenArea = new RectF((float) lon1, (float) lat2, (float) lon2, (float) lat1);

        // find all maps that intersect display area
        for (int i = 0; i < mapEntries.size(); i++) {
            MapEntry e = (MapEntry) mapEntries.get(i);
            boolean intersects = false;
            if (e.polygon != null) {
                // using polygon to accurately find entry maps
                PointInt[] poly = e.polygon;
                // The four screen corners are tested, then each polygon vertex against the screen area.
                // When a polygon is present the bounding box is not consulted.
                if (isPointInPolygon(new PointInt((int) screenArea.left, (int) screenArea.top), poly)) {
                    intersects = true;
                } else if (isPointInPolygon(new PointInt((int) screenArea.left, (int) screenArea.bottom), poly)) {
                    intersects = true;
                } else if (isPointInPolygon(new PointInt((int) screenArea.right, (int) screenArea.top), poly)) {
                    intersects = true;
                } else if (isPointInPolygon(new PointInt((int) screenArea.right, (int) screenArea.bottom), poly)) {
                    intersects = true;
                } else {
                    for (int k = 0; k < poly.length && !intersects; k++) {
                        intersects = screenArea.contains(poly[k].x, poly[k].y);
                    }
                }
            } else {
                // bounding box
                if (RectF.intersects(e.area, screenArea) || e.area.contains(screenArea) || screenArea.contains(e.area)) {
                    intersects = true;
                }
            }

            if (intersects) {
                if (mapType == -1) {
                    entryList.add(e);
                } else {
                    if (e.distance == mapType || mapType == -1) {
                        entryList.add(e);
                    }
                }
            }
        }

        return entryList;
    }

    /**
     * The parser is chosen by a case-insensitive name suffix, with no dot required. An unknown
     * suffix, or a parser that is not ready, gives null.
     */
    public static MapFileType openMapFile(File f) {
        MapFileType m = null;
        if (f.getName().toLowerCase().endsWith("map")) {
            m = new PsTypeMap(f.getAbsolutePath());
        } else if (f.getName().toLowerCase().endsWith("mpx")) {
            m = new PsTypeMpx(f.getAbsolutePath());
        } else if (f.getName().toLowerCase().endsWith("mpo")) {
            m = new PsTypeMpo(f.getAbsolutePath());
        } else if (f.getName().toLowerCase().endsWith("mxo")) {
            m = new PsTypeMxo(f.getAbsolutePath());
            Logger.debug("FileMapPsManager", "parseMapFile:" + f.getAbsolutePath() + ", " + m);
        }

        if (m == null || m.isReady() == false) {
            return null;
        }
        return m;
    }

    /**
     * Deletes the map files of the checked rows of a map list (each row's tag is its MapEntry) and
     * indexes the remaining maps again.
     */
    public static void commitChanges(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (list.isItemChecked(i) && row instanceof IconedListItem
                    && ((IconedListItem) row).tag instanceof MapEntry) {
                FileUtils.deleteFile(new File(((MapEntry) ((IconedListItem) row).tag).path));
            }
        }
        cachedFiles = null;
        initializeOfflineMaps2();
    }

    public static void deleteIndexFile() {
        FileUtils.deleteFile(getIndexFile());
    }

    /**
     * The key is the name minus its last four characters, e.g. "area.mpx" gives "area". A later
     * call therefore replaces a file with the same base name, so with the call order in
     * getMapFiles .mxo beats .mpo, .mpx and .map. The extension starts at the first dot, so
     * "a.b.map" never matches. A name without a dot makes substring throw; it is logged and
     * skipped.
     */
    private static void cacheMapFiles(Hashtable h, File[] files, String extension) {
        for (int i = 0; i < files.length; i++) {
            try {
                String name = files[i].getName();
                String substr = name.substring(name.indexOf("."));
                if (substr.equalsIgnoreCase(extension)) {
                    h.put(name.substring(0, name.length() - 4), files[i]);
                }
            } catch (Exception e) {
                Logger.error("FileMapPsManager", "cacheMaps() - wrong file:" + files[i]);
            }
        }
    }

    /**
     * Even-odd ray casting. Each edge from nodes[j] to nodes[i] counts when a ray toward smaller x
     * crosses it. j trails i, so the last-to-first edge closes the polygon. An empty array returns
     * false.
     */
    private static boolean isPointInPolygon(PointInt testpoint, PointInt[] nodes) {
        boolean open = false;

        int i = 0;
        int j = nodes.length - 1;

        for (i = 0; i < nodes.length; i++) {
            // One endpoint must lie below the point and the other at or above it, so the two y
            // values differ and the division never divides by zero.
            if (((nodes[i].y < testpoint.y && nodes[j].y >= testpoint.y) ||
                    (nodes[j].y < testpoint.y && nodes[i].y >= testpoint.y)) &&
                    (nodes[i].x + (double) (testpoint.y - nodes[i].y) / (nodes[j].y - nodes[i].y) * (nodes[j].x - nodes[i].x) < testpoint.x)) {
                open = !open;
            }

            j = i;
        }

        return open;
    }

    public static MapEntry[] getMapsAroundScreen(double lat1, double lon1, double lat2, double lon2, boolean singleSorted) {
        ArrayList entryList = getMapsInArea(lat1, lon1, lat2, lon2, -1);
        return sortMaps(entryList, singleSorted);
    }


    public static MapEntry[] getMapsForType(int mapType, boolean singleSorted) {
        ArrayList entryList = new ArrayList();

        if (!loadAreaData() || mapEntries == null) {
            return sortMaps(entryList, singleSorted);
        }

        // find all maps
        for (int i = 0; i < mapEntries.size(); i++) {
            MapEntry e = (MapEntry) mapEntries.get(i);
            if (mapType == -1) {
                entryList.add(e);
            } else {
                if (e.distance == mapType || mapType == -1) {
                    entryList.add(e);
                }
            }
        }

        return sortMaps(entryList, singleSorted);
    }

    private static MapEntry[] sortMaps(ArrayList entryList, boolean singleSorted) {
        Collections.sort(entryList, entryOrder);

        // odfiltrovat stejne mapy tag aby byla bran levelnizsi map
        for (int i = entryList.size() - 2; i >= 0; i--) {
            MapEntry ma = (MapEntry) entryList.get(i + 1);
            MapEntry mb = (MapEntry) entryList.get(i);

            // test if names match and scales are equal
            if (singleSorted && ma.distance == mb.distance) {
                // With singleSorted, same-scale names are compared by their last ten characters, or
                // the whole name when shorter.
                if (ma.name.endsWith(mb.name.substring(Math.max(0, mb.name.length() - 10)))) {
                    entryList.remove(i + 1);
                }
            }
        }

        // append the file extension to the map name
        if (!AppSettings.offlineMode) {
            for (int i = 0; i < entryList.size(); i++) {
                MapEntry me = (MapEntry) entryList.get(i);
                if (!me.name.endsWith(")")) {
                    // prepare purpose FileMap name
                    me.name += "(" +
                            ((MapEntry) entryList.get(i)).path.substring(((MapEntry) entryList.get(i)).path.lastIndexOf(".")) +
                            ")";
                }
            }
        }

        MapEntry[] entries = null;
        // In aero mode (off until switched on, as everywhere else) with aero maps on, only
        // aero_cr.mpx or aero_cr.map paths are returned, possibly none.
        if (Settings.getBoolean("VALUE_AERO_MAP", true) && Settings.getBoolean("VALUE_AERO_MODE", false)) {
            // only aero maps
            int count = 0;
            for (int i = 0; i < entryList.size(); i++) {
                if (((MapEntry) entryList.get(i)).path.endsWith("aero_cr.mpx") ||
                        ((MapEntry) entryList.get(i)).path.endsWith("aero_cr.map")) {
                    count++;
                }
            }
            entries = new MapEntry[count];
            int index = 0;
            for (int i = 0; i < entryList.size(); i++) {
                if (((MapEntry) entryList.get(i)).path.endsWith("aero_cr.mpx") ||
                        ((MapEntry) entryList.get(i)).path.endsWith("aero_cr.map")) {
                    entries[index] = (MapEntry) entryList.get(i);
                    index++;
                }
            }

        } else {
            // all maps
            entries = new MapEntry[entryList.size()];
            for (int i = 0; i < entryList.size(); i++) {
                entries[i] = (MapEntry) entryList.get(i);
            }
        }

        // I need to sort list one more time...
        try {
            Arrays.sort(entries, entryOrder);
        } catch (Exception e) {
            Logger.debug("FileMapPsManager", "getMapsAroundScreenSingleSorted() sort problem, e:" + e.toString());
        }

        return entries;
    }

    /**
     * The list is built once; nothing in this class clears cachedFiles, so files added later are
     * not seen. A missing directory caches an empty list. Hashtable enumeration gives no defined
     * order.
     */
    public static ArrayList getMapFiles() {
        if (cachedFiles == null) {
            cachedFiles = new ArrayList();

            // read list of available file maps in storage
            File dir = SmartMapsStorage.getFile("/maps/");
            if (!dir.exists() || !dir.isDirectory()) {
                return cachedFiles;
            }

            File[] files = dir.listFiles();
            Hashtable h = new Hashtable();

            // went trough all files and save only one of same kind
            cacheMapFiles(h, files, ".map");
            cacheMapFiles(h, files, ".mpx");
            cacheMapFiles(h, files, ".mpo");
            cacheMapFiles(h, files, ".mxo");

            // reformat list as arraylist
            Enumeration e = h.elements();
            while (e.hasMoreElements()) {
                cachedFiles.add(e.nextElement());
            }
        }

        // return list of available file maps
        return cachedFiles;
    }

    /**
     * True means rebuild. This happens when the index is absent or empty, when there are no map
     * files, or when the version or key differs (the index is also deleted). It also happens when
     * counts differ, when a file is unknown or its timestamp changed, and on any exception,
     * including EOF from a truncated index.
     */
    public static boolean isMapIndexStale() {
        boolean result = true;

        try {

            // get current saved maps list
            ArrayList files = getMapFiles();

            // read saved actual init list
            byte[] savedValue = FileUtils.loadBytes2(getIndexFile());
            if (savedValue == null || savedValue.length <= 0) {
                Logger.error("FileMapPsManager", "existsNewMaps() - TRUE - no INIT file available!");
                return true;
            }

            if (files.size() == 0)
                return result;

            // create collection of saved file time stamps
            Hashtable oldFiles = new Hashtable();

            // some prepare
            ByteArrayInputStream bais = new ByteArrayInputStream(savedValue);
            DataInputStream dis = new DataInputStream(bais);

            // read version of file
            int version = dis.readInt();
            if (version != 2) {
                Logger.error("FileMapPsManager", "existsNewMaps() - TRUE - wrong file version");
                deleteIndexFile();
                return result;
            }

            // read the file key
            String fileIMEI = dis.readUTF();

            // continue only if the key matches the expected one
            if (!fileIMEI.equals("sfsdsfsd")) {
                Logger.error("FileMapPsManager", "existsNewMaps() - TRUE - IMEI in init file not match current IMEI!");
                Logger.error("FileMapPsManager", "file: " + Arrays.toString(fileIMEI.getBytes()));
                deleteIndexFile();
                return result;
            }

            // Records are read in write order. Only path and timestamp are kept, but every other
            // field must still be consumed to stay aligned with the next record.
            while (dis.available() > 0) {
                String sattr0 = dis.readUTF();    // path
                long lattr = dis.readLong();    // last modified
                dis.readUTF(); // mapname
                double dattr1 = dis.readDouble();    // scale
                double dattr2 = dis.readDouble();    // bounds
                double dattr3 = dis.readDouble();    // bounds
                double dattr4 = dis.readDouble();    // bounds

                int c = dis.readInt();
                for (int i = 0; i < c; i++) {
                    int iattr = dis.readInt();    // tag, id
                    String sattr = dis.readUTF();    // name
                }

                c = dis.readInt();
                for (int i = 0; i < c; i++) {
                    int iattr = dis.readInt();    // point y
                    int iattr2 = dis.readInt();    // point x
                }

                // setup entry in Hash map
                oldFiles.put(sattr0, Long.valueOf(lattr));
            }

            // returns the correspond, if all previous files are still present
            int correspond = 1;
            // Because Hashtable keys are unique, equal sizes plus every current path being found
            // means the two sets match.
            if (oldFiles.size() == files.size()) {
                Long value = null;
                for (int i = 0; i < files.size(); i++) {
                    value = (Long) oldFiles.get(((File) files.get(i)).getAbsolutePath());

                    // check if the information's available
                    if (value != null) {
                        if (((File) files.get(i)).lastModified() == value.longValue()) {

                        } else {
                            // file changed
                            correspond = 0;
                            break;
                        }
                    } else {
                        // file not exist
                        correspond = 0;
                        break;
                    }
                }
            } else {
                // number of saved files not correspond with store files...
                Logger.error("FileMapPsManager", "existsNewMaps() - TRUE - initialized and available map count, not correspond!");
                return result;
            }

            dis.close();
            bais.close();

            // vrati opak, pokud nejsou vsechny soubory beze zmeny
            result = (correspond == 0);

        } catch (Exception e) {
            Logger.error("FileMapPsManager", "existsNewMaps()", e);
        }

        return result;
    }

    /**
     * Rewrites the index from scratch. It writes the version, the key, then one record per map
     * that opens, is allowed and has a valid first tile set. isMapIndexStale and loadAreaData read
     * this layout field by field.
     */
    public static void initializeOfflineMaps2() {

        FileOutputStream fos = null;
        DataOutputStream dos = null;

        try {
            // get current saved maps list
            ArrayList files = getMapFiles();

            // write saved actual init list
            if (getIndexFile().exists()) {
                getIndexFile().delete();
            }

            // prepare writing
            fos = new FileOutputStream(getIndexFile());
            dos = new DataOutputStream(fos);

            // write version of file
            dos.writeInt(2);
            dos.writeUTF("sfsdsfsd");

            MapFileType mf = null;

            // go through maps and parse information to save it
            float p = 20.0f / files.size();
            for (int i = 0; i < files.size(); i++) {
                // global progress
                CoreInitializer.addProgress(p);
                mf = openMapFile((File) files.get(i));
                if (mf != null && AppContext.getSearchManager().isLicensedFor(mf)) {

                    FileMapConfig config = mf.getTileSet(0);

                    if (!config.isValid()) {
                        continue;
                    }

                    // isMapIndexStale compares the absolute path and modification time against the
                    // current files.
                    dos.writeUTF(((File) files.get(i)).getAbsolutePath());
                    dos.writeLong(((File) files.get(i)).lastModified());
                    dos.writeUTF(mf.getPath()); // map name

                    // write map scale
                    dos.writeDouble(mf.scale);

                    // write Map Bounds
                    dos.writeDouble(config.getViewport().getCorner(1).y);
                    dos.writeDouble(config.getViewport().getCorner(1).x);
                    dos.writeDouble(config.getViewport().getCorner(4).y);
                    dos.writeDouble(config.getViewport().getCorner(4).x);

                    // save information about tiles
                    // get count of subMaps
                    int subMaps = mf.getTileCount();
                    // write it!
                    dos.writeInt(subMaps);

                    for (int u = 0; u < subMaps; u++) {
                        dos.writeInt(mf.getTileOffset(u)); // tag, id
                        dos.writeUTF(mf.getTileName(u)); // name
                    }

                    // area points
                    if (mf.areaPoints.size() > 0) {
                        dos.writeInt(mf.areaPoints.size());
                        Iterator it = mf.areaPoints.iterator();
                        while (it.hasNext()) {
                            PointInt pi = (PointInt) it.next();
                            dos.writeInt(pi.y);
                            dos.writeInt(pi.x);
                        }
                    } else {
                        dos.writeInt(0);
                    }
                }
            }

            // finish writing
            dos.flush();
            fos.flush();

        } catch (Exception e) {
            Logger.error("FileMapPsManager", "initializeOfflineMaps()", e);
        } finally {
            StreamUtils.closeQuietly(dos);
            StreamUtils.closeQuietly(fos);
        }
    }

    private static File getIndexFile() {
        return SmartMapsStorage.getFile("/cache/map/_storeMapFiles.dat");
    }
    /*
     * _storeMapFiles.dat
     * - version <int>
     * - key <UTF>
     * - {
     * -    path <UTF> // file name
     * -    last modified <long> // for recognize, if file has change since last time
     * -    FileMap name <UTF>
     * -    scale <double>
     * -    bounds <double>
     * -    bounds <double>
     * -    bounds <double>
     * -    bounds <double>
     * -    subs <int> // count of TileImageMap FileMapSets
     * -    {
     * -        id <int> // tag
     * -        name <UTF>
     * -    } * subs
     * -    points <int>
     * -    {
     * -        y <int>
     * -        x <int>
     * -    } * points
     * - }
     */

    private static boolean loadAreaData() {
        // Reparses only when nothing is cached or the index timestamp has changed. Returns false
        // only for the outdated-scale case. An IOException is logged, and true is returned with
        // whatever entries were read so far.
        try {
            if (cachedData == null ||
                    cacheTimestamp != getIndexFile().lastModified()) {

                cachedData = FileUtils.loadBytes2(getIndexFile());
                cacheTimestamp = getIndexFile().lastModified();
                mapEntries = new ArrayList();

                if (cachedData != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(cachedData);
                    DataInputStream dis = new DataInputStream(bais);

                    double[] bounds = new double[4];
                    int count;
                    dis.readInt(); // skip version of file
                    dis.readUTF(); // skip key

                    while (dis.available() > 0) {
                        String subPath = dis.readUTF();
                        dis.readLong(); // skip last modified
                        String name = dis.readUTF();
                        double scale = dis.readDouble(); // map scale unit

                        // check validity of mapScale value, if it is more than 10 000,
                        // the cached file is outdated
                        if (scale > 10000) {
                            getIndexFile().delete();
                            return false;
                        }

                        // read map bounds
                        for (int i = 0; i < 4; i++)
                            bounds[i] = dis.readDouble();

                        // read maps tag, ids
                        count = dis.readInt();
                        int[] subIds = new int[count];
                        String[] subNames = new String[count];
                        for (int i = 0; i < count; i++) {
                            subIds[i] = dis.readInt();
                            subNames[i] = dis.readUTF();
                        }

                        // read area points
                        PointInt[] points = null;
                        int pointsCount = dis.readInt();
                        points = new PointInt[pointsCount];
                        for (int i = 0; i < pointsCount; i++) {
                            // stored as y, then x
                            int y = dis.readInt();
                            points[i] = new PointInt(
                                dis.readInt(),
                                y);
                        }

                        // compute screen area
                        float minX, maxX, minY, maxY;
                        // Bounds arrive as y, x, y, x, and min/max put them in order for RectF.
                        // Example: {50, 14, 49, 15} gives left 14, top 49, right 15, bottom 50.
                        minY = (float) Math.min(bounds[0], bounds[2]);
                        maxY = (float) Math.max(bounds[0], bounds[2]);
                        minX = (float) Math.min(bounds[1], bounds[3]);
                        maxX = (float) Math.max(bounds[1], bounds[3]);

                        RectF geoArea = new RectF(minX, minY, maxX, maxY);

                        // add tiled maps to list
                        for (int i = 0; i < count; i++) {
                            MapEntry mapEntry = new MapEntry(subPath, name, subNames[i], subIds[i], i, scale);

                            // add area points
                            if (points.length > 0) {
                                mapEntry.polygon = points;
                            }

                            mapEntry.area = geoArea;
                            mapEntries.add(mapEntry);
                        }
                    }

                    StreamUtils.closeQuietly(dis);
                    StreamUtils.closeQuietly(bais);
                }
            }
        } catch (IOException e) {
            Logger.error("FileMapPsManager", "checkAreaData()", e);
        }
        return true;
    }
}
