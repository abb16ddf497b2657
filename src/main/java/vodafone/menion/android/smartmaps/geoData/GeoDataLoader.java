/*
 * Imports geodata files. parseGeoData first unpacks a zip archive into a cache folder and picks
 * one extracted file. It then opens that file with an XML pull parser and hands it to the KML, GPX
 * or LOC parser chosen by the file-name ending, and that parser reports to the callback.
 * isGeocache looks at the first GPX result to tell whether a file holds a geocache. uniqueFilePath
 * and trackFilePath build file names that do not collide with existing files, and setFlag keeps
 * the current and previous flag values in two protected static fields.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class GeoDataLoader {

    /**
     * currentFlag holds the last value passed to setFlag and previousFlag the one before it; being
     * static, they are shared by every caller in the process.
     */
    protected static int currentFlag;
    protected static int previousFlag;

    /**
     * Returns the path of the file to parse. For a non-zip file this is its own path. For a zip it
     * is the first extracted entry whose name does not end in "-wpts.gpx", or the only entry if
     * there is just one. If nothing is extracted, if several entries all end in "-wpts.gpx", or if
     * unzipping fails, the zip's own path is returned.
     */
    private static String extractFirstEntry(File file) {
        if (file.getName().toLowerCase().endsWith(".zip")) {
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(file);
                File unzipFolder = SmartMapsStorage.getFile("/cache/unzip/");
                // Removes files left by an earlier import, so the folder holds only this archive's
                // entries.
                FileUtils.deleteFolderContents(unzipFolder.getAbsolutePath(), true);
                // Both branches create the same cache folder.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // older API
                    unzipFolder.mkdirs();
                } else {
                    SmartMapsStorage.getFile("/cache/unzip/").mkdirs();
                }

                ArrayList<String> unziped = new ArrayList<String>();
                for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();

                    InputStream zin = zipfile.getInputStream(entry);
                    String filePath = unzipFolder.getAbsolutePath() + "/" + entry.getName();
                    // skip entries that would be written outside the unzip folder
                    if (!new File(filePath).getCanonicalPath()
                            .startsWith(unzipFolder.getCanonicalPath() + File.separator)) {
                        StreamUtils.closeQuietly(zin);
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(filePath);
                    try {
                        // Copies in 10 KB chunks until read returns no more bytes.
                        byte[] b = new byte[10240];
                        int len = 0;
                        while ((len = zin.read(b)) > 0) {
                            out.write(b, 0, len);
                        }

                        out.flush();
                    } finally {
                        StreamUtils.closeQuietly(out);
                        StreamUtils.closeQuietly(zin);
                    }

                    // Records only the entries actually written, in archive order, and the choice
                    // below depends on that order.
                    unziped.add(filePath);
                }

                for (int i = 0; i < unziped.size(); i++) {
                    // Example: an archive with "trip.gpx" and "trip-wpts.gpx" yields "trip.gpx" in
                    // either order, while an archive holding only "trip-wpts.gpx" yields that
                    // file.
                    if (unziped.get(i).toLowerCase().endsWith("-wpts.gpx") && unziped.size() > 1) {
                        continue;
                    }

                    return unziped.get(i);
                }
            } catch (Exception e) {
                Logger.error("DataImport", "compute() - unzipping data", e);
            } finally {
                StreamUtils.closeQuietly(zipfile);
            }
        }

        return file.getAbsolutePath();
    }

    /**
     * Builds a unique ".trk" path inside the tracks folder under the root directory.
     */
    public static String trackFilePath(String name) {
        String folder = FileUtils.rootDirectory + "tracks/";
        return uniqueFilePath(name, folder, ".trk");
    }

    /**
     * Builds a file path in the folder from the name (letters, digits and
     * spaces only, lower-cased, words joined by underscores), adding a
     * numbered suffix when such a file already exists.
     */
    public static String uniqueFilePath(String name, String folder, String suffix) {
        try {
            // A null or empty name falls back to "GeoData". A name made only of punctuation passes
            // this check but leaves an empty filename, so the result is just the folder plus the
            // suffix.
            if (name == null || name.equals("")) {
                name = "GeoData";
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (Character.isLetterOrDigit(c) || Character.isWhitespace(c))
                    sb.append(c);
            }
            name = sb.toString();
            // Splitting on spaces and rejoining turns each run of spaces into one underscore;
            // other whitespace kept by the filter above stays inside the tokens.
            StringTokenizer tokenizer = new StringTokenizer(name.trim(), " ");

            Vector tokens = new Vector();
            while (tokenizer.hasMoreTokens())
                tokens.add(tokenizer.nextToken());

            String filename = "";
            for (int i = 0; i < tokens.size(); i++) {
                filename += ((String) tokens.get(i)).toLowerCase();
                if (i < tokens.size() - 1)
                    filename += "_";
            }

            // Example: "My Trip!" has become "my_trip". If tracks/my_trip.trk exists, counters 1,
            // 2 and so on are tried, each padded to width 3 by StreamUtils.pad. The first free one
            // is appended as "_" plus the padded counter.
            if (FileUtils.fileExists(folder + filename + suffix)) {
                int counter = 0;

                do {
                    counter++;
                } while (FileUtils.fileExists(folder + filename + "_"
                        + StreamUtils.pad(String.valueOf(counter), 3) + suffix));

                filename += "_" + StreamUtils.pad(String.valueOf(counter), 3);
            }

            filename += suffix;
            return folder + filename;

        } catch (Exception e) {
            Logger.error("DataImport", "filePath(" + name + ", " + folder + ", " + suffix + ")", e);
        }

        // Reached only after an exception has been logged; callers get an empty string, not null.
        return "";
    }

    /**
     * Moves the current flag into previousFlag before storing the new one, so the last two values
     * stay available.
     */
    protected static void setFlag(int flag) {
        previousFlag = currentFlag;
        currentFlag = flag;
    }

    /**
     * Returns true only when the file exists, its name ends in "gpx", and the first item the GPX
     * parser returns is a Waypoint with geocache data. Every other outcome, including parse
     * errors, gives false.
     */
    public static boolean isGeocache(File file, GeoDataHandler callback) {
        FileInputStream in = null;
        try {
            if (!file.exists()) {
                return false;
            }

            // Unlike parseGeoData, the file is read as it is, without unzipping.
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            in = new FileInputStream(file);
            parser.setInput(in, "utf-8");

            if (file.getName().toLowerCase().endsWith("gpx")) {
                GeoData data = GpxImporter.parseGpx2(parser, callback, 1);
                if (data == null) {
                    return false;
                }
                if (data instanceof Waypoint) {
                    return ((Waypoint) data).isGeocache();
                }
            }
        } catch (Exception e) {
            Logger.error("DataImport", "isGeocache(" + file.getAbsolutePath() + ")", e);
        } finally {
            StreamUtils.closeQuietly(in);
        }

        return false;
    }

    /**
     * Parses the file, or the chosen entry of a zip, and streams its contents to the callback. A
     * missing file is ignored without a message, and parse errors are only logged.
     */
    public static void parseGeoData(final File file, final GeoDataHandler callback) {
        File f = null;
        FileInputStream in = null;
        try {
            if (!file.exists()) {
                return;
            }

            // From here on f may differ from file, and the extension checks below use f's name, so
            // a zip is dispatched by its extracted entry.
            f = new File(extractFirstEntry(file));

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            in = new FileInputStream(f);
            parser.setInput(in, "utf-8");
            // Endings are matched without a dot, so both "track.kml" and "mykml" go to the KML
            // parser. A file matching none of the endings is opened but not parsed.
            if (f.getName().toLowerCase().endsWith("kml")) {
                KmlParser.parseKml2(f.getAbsolutePath(), parser, callback);

            } else if (f.getName().toLowerCase().endsWith("gpx")
                    || f.getName().toLowerCase().endsWith("smartmaps.cfg")) {
                GpxImporter.parseGpx3(f.getAbsolutePath(), parser, callback, 0);

            } else if (f.getName().toLowerCase().endsWith("loc")) {
                LocParser.parseLoc2(f.getAbsolutePath(), parser, callback);
            }
        } catch (Exception e) {
            Logger.error("DataImport", "parseGeoData(" + (f != null ? f : file).getName() + ")", e);
        } finally {
            // Closed here after the chosen parser returns, because the parsers receive an already
            // open parser plus the path.
            StreamUtils.closeQuietly(in);
        }
    }

}
