/*
 * Keeps a GPS track in memory and in a binary little-endian file, gathering distance, moving time,
 * speed and altitude statistics as locations are added. A track file holds a 4-byte signature, a
 * 4-byte header size, the header stats, a 4-byte point record size, then fixed-size point records.
 * createNewTrack2 must run before writeTrackLocation2, which rewrites the header and then appends
 * one record per accepted location. readTrackHeader2 and decodeLocation read the same layout back.
 * The static readBuffer and headerBytes are shared by every call, and progressDialog is shared
 * with TrackProgressRunnable.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class GpsTrack extends GeoData {

	/**
	 * Set by TrackProgressRunnable only when still null, so one dialog is shown across background
	 * loads.
	 */
	static ProgressDialog progressDialog;
	static String LOG_TAG = "Track";
	
	// binary track file: signature, header, points
    static byte[] readBuffer = new byte[1024];
    /**
     * Holds the 4-byte header size that writeTrackHeader2 reads before it rewrites the stats.
     */
    private static byte[] headerBytes = new byte[4];
	
	private double distance;
	private double movingDistance;
	private float maxSpeed;
	public double maxAltitude;
	public double minAltitude;
	long elapsedTime;
	private long movingTime;

	private long startTime;
	private Location lastLocation;
	private Vector points;
	private Vector items;
	
	/**
	 * Reset to zero by resetStats.
	 */
	public int count;
	public int mode;
	public Date date;	
	public boolean dirty;
	public int pointCount;
	public String filePath;

	/**
	 * Header size read from the file: 56 for the full stats layout, 24 for the shorter one without
	 * moving time or speed and altitude extremes.
	 */
	private int recordSize;
	/**
	 * Bytes per point record; files made by createNewTrack2 use 31 (8+8+2+2+2+1+8).
	 */
	int pointRecordSize;
	
	// elevation calculation
	private float uphillAltitude;
	private float uphillDistance;
	private float downhillAltitude;
	private float downhillDistance;
	private float totalAbsDistance;

	public GpsTrack()
	{
		super("");
		resetStats();
		
		startTime = 0;
		points = new Vector();
		items = new Vector();
		dirty = true;
		mode = 0;
		lastLocation = null;

		// elevation calculation
		uphillAltitude = 0;
		uphillDistance = 0;
		downhillAltitude = 0;
		downhillDistance = 0;
		totalAbsDistance = 0;
		
		pointCount = 0;
		date = new Date();
		
		recordSize = 0;
		pointRecordSize = 0;
	}
	
	
	/**
	 * With useLocations each waypoint location is forced in but not written to a file; otherwise
	 * the waypoints become items and no points are added.
	 */
	public GpsTrack(Route route, boolean useLocations)
	{
		this();
		Logger.info(LOG_TAG, "Track("+route.getName()+", "+route.getItems().size()+", "+useLocations+")");
		setName(route.getName());
		int n = route.getItems().size();
		for (int i = 0; i < n; i++)
			if (useLocations)
				addLocation(((Waypoint)route.getItems().get(i)).getLocation(), true, /*no*/false);
			else 
				addItem((Waypoint)route.getItems().get(i));
	}


	
	// static routines

	public static GpsTrack readTrackInfo(File file) {
		// Returns header stats plus the first point's time without decoding the whole point list.
		if (!file.exists()) // check whether the file exists
    		return null;

        GpsTrack result = null;
        BufferedInputStream bis= null; 
        
        try	{
        	
        	Logger.debug(LOG_TAG, "getTrackInfo("+file.getName()+")");
            bis = new BufferedInputStream(new FileInputStream(file), 8192);
            
            // read the header
        	result = readTrackHeader2(file, bis);
        	
            if (result != null) {
        	    // read the first location
                int nr = bis.read(readBuffer, 0, result.pointRecordSize);
                if (nr != -1) {
	        	    // The first record sets both lastLocation and the track date; an empty point
	        	    // section falls back to the file's modification time.
	        	    Location l = decodeLocation(result, readBuffer);
	        	    result.lastLocation = new Location(l);
	        	    result.date.setTime(l.getTime());
                }
                else // if this is an empty file, use the file timestamp as the track date
                {
                	result.date.setTime(file.lastModified());
                }
            }
        }
        catch (Exception e)	{
        	Logger.error(LOG_TAG, "getTrackInfo("+file.getAbsolutePath()+")", e);
        	result = null;
        }
        finally {
			StreamUtils.closeQuietly(bis);        
        }
        
        return result;
    }


	/**
	 * A missing file goes straight to the callback with null, on the calling thread.
	 */
	public static void loadInBackground(Activity parent, File file, final GeoVisitor callback) {
		if (!file.exists()) {
			callback.visit(null);
		}
		else {
			// The dialog is posted to the UI thread before the loader thread starts; TrackLoader
			// receives the file and callback.
			parent.runOnUiThread(new TrackProgressRunnable(parent));
			new Thread(new TrackLoader(parent, file, callback)).start();
		}
	}
	  

	
	private static void writeTrackHeader2(String file, GpsTrack track) {
		RandomAccessFile raf = null;
        try	{
        	raf = new RandomAccessFile(file, "rw");
        	// Skips the 4-byte signature; after the 4-byte size read the file pointer sits at
        	// offset 8, where the stats begin.
        	raf.seek(4);
        	raf.read(headerBytes, 0, 4);
        	int rs = BinaryUtils.readLittleEndian(headerBytes, 0, 4);
        	// Only the 56-byte layout is rewritten, so a file with a 24-byte header keeps its
        	// stored stats.
        	if (rs != 56) 
    			return;

        	// distance, movingDistance, elapsedTime, movingTime, maxSpeed, maxAltitude, minAltitude
        	raf.write(BinaryUtils.doubleToSwappedBytes(track.distance), 0, 8);
        	raf.write(BinaryUtils.doubleToSwappedBytes(track.movingDistance), 0, 8);
        	// elapsedTime and movingTime are longs, but each still takes 8 bytes, so the 7 fields
        	// fill the 56-byte header.
        	raf.writeLong(BinaryUtils.swapBytes64(track.elapsedTime));
        	raf.writeLong(BinaryUtils.swapBytes64(track.movingTime));
        	raf.write(BinaryUtils.doubleToSwappedBytes(track.maxSpeed), 0, 8);
        	raf.write(BinaryUtils.doubleToSwappedBytes(track.maxAltitude), 0, 8);
        	raf.write(BinaryUtils.doubleToSwappedBytes(track.minAltitude), 0, 8);
        	
        }
        catch (Exception e) {
        	Logger.error(LOG_TAG, "writeTrackHeader("+file+", "+track+")", e);
        }
        finally {
        	StreamUtils.closeQuietly(raf);
		}
	}
	
	private static void writeTrackLocation2(String file, GpsTrack track, Location location) {
		// The header is refreshed before each append, so the stored stats match the newest point.
		writeTrackHeader2(file, track);
        
		RandomAccessFile raf = null;
        try	{
		    raf = new RandomAccessFile(file, "rw");
	        raf.seek(raf.length());
		
	        // latitude, longitude, altitude (m), speed (km/h), bearing (deg * 10), accuracy (m), timestamp (GPS timestamp 62135603999025)
	        raf.write(BinaryUtils.doubleToSwappedBytes(location.getLatitude()), 0, 8);
	        raf.write(BinaryUtils.doubleToSwappedBytes(location.getLongitude()), 0, 8);
	        // Altitude, speed and bearing are cast to short, dropping fractions; speed in m/s is
	        // stored as km/h, so 10 m/s becomes 36.
	        raf.writeShort(BinaryUtils.swapShortBytes((short)location.getAltitude()));
	        raf.writeShort(BinaryUtils.swapShortBytes((short)(location.getSpeed()*3.6f)));
	        raf.writeShort(BinaryUtils.swapShortBytes((short)(location.getBearing()*10.f)));
	        // Only the low byte of the accuracy is written, matching the one byte decodeLocation
	        // reads at offset 22.
	        raf.write((int)(location.getAccuracy()));
	
	        // timestamp - milliseconds since 1970 to seconds since year 1
	        long timestamp = (location.getTime()+62135603999025L)/1000L;
	        raf.writeLong(BinaryUtils.swapBytes64(timestamp));
        }
        catch (Exception e) {
        	Logger.error(LOG_TAG, "writeTrackLocation("+file+", "+track+", "+location+")", e);
        }
        finally {
        	StreamUtils.closeQuietly(raf);
        }
	}
	
    public static void deleteTrack(GpsTrack track)
    {
    	// remove the track from the screen map
    	AppContext.getMapItemManager().removeItem("TRACK_"  + track.getName());
    	

    	File f = new File(track.filePath);
    	// The result of delete is ignored.
    	f.delete();
    }

    /**
     * Reads one point record laid out at offsets 0, 8, 16, 18, 20, 22 and 23, the order
     * writeTrackLocation2 writes them in.
     */
    static Location decodeLocation(GpsTrack track, byte[] loc_bytes) {
    	Location l = new Location(LOG_TAG);
        l.setProvider(LocationManager.GPS_PROVIDER);
    
        // latitude
        double lat = BinaryUtils.readLittleEndianDouble(loc_bytes, 0, 8);
        l.setLatitude(lat);
        
        // longitude
        double lon = BinaryUtils.readLittleEndianDouble(loc_bytes, 8, 8);
        l.setLongitude(lon);
        
        // altitude
        int alt = BinaryUtils.readLittleEndian(loc_bytes, 16, 2);
        // A value outside the range borrows the altitude of the last point in the track, or stays
        // unset when the track has no points.
        if (alt > -30000 && alt < 30000)
        {
        	l.setAltitude((double)alt);
        }
        else
        {
            // take the last altitude reading
            if (track.points.size() > 0) {
                Location last = (Location)track.points.lastElement();
                l.setAltitude(last.getAltitude());
            }
        }
        
        // speed, stored in km/h
        float speed = BinaryUtils.readLittleEndian(loc_bytes, 18, 2) / 3.6f;
        if (speed > 0 && speed < 10000.0f)
        {	
	        l.setSpeed(speed);
        }
        // Decoding also raises the track's maxSpeed, so reading points updates the stats.
        track.maxSpeed = Math.max(l.getSpeed(), track.maxSpeed);
        
        // bearing/azimuth angle
        float bearing = (float)BinaryUtils.readLittleEndian(loc_bytes, 20, 2) / 10f;
        l.setBearing(bearing);
        
        // accuracy
        float acc = (float)BinaryUtils.readLittleEndian(loc_bytes, 22, 1);
        l.setAccuracy(acc);
        
        // timestamp
        long time = BinaryUtils.readLittleEndianLong(loc_bytes, 23, 8);
        // Reverses the conversion in writeTrackLocation2; the time comes back in whole seconds, so
        // the milliseconds are lost.
        time *= 1000L;
        time -= 62135603999025L;
        l.setTime(time);
        return l;
    }

    static GpsTrack readTrackHeader2(File file, InputStream is) {
		GpsTrack track = null;
        try	{
        	track = new GpsTrack();
            // A file name with no dot makes substring throw, and the catch then returns null.
            track.name = file.getName().substring(0, file.getName().lastIndexOf("."));
        	track.filePath = file.getAbsolutePath();
        	
        	int ft = BinaryUtils.readLittleEndianFromStream(is, 4);
        	if (ft != 0x54524b46) 
    			return null;
        	track.recordSize = BinaryUtils.readLittleEndianFromStream(is, 4);
        	// The header is read into the shared buffer even for sizes other than 56 or 24, which
        	// leave the stats at their reset values.
        	int nr = is.read(readBuffer, 0, track.recordSize);
        	
        	if (track.recordSize == 56) {
        		// total of 56 bytes
    	        // distance, movingDistance, elapsedTime, movingTime, maxSpeed, maxAltitude, minAltitude
	        	track.distance = BinaryUtils.readLittleEndianDouble(readBuffer, 0, 8);
	        	track.movingDistance = BinaryUtils.readLittleEndianDouble(readBuffer, 8, 8);
	        	track.elapsedTime = BinaryUtils.readLittleEndianLong(readBuffer, 16, 8);
	        	track.movingTime = BinaryUtils.readLittleEndianLong(readBuffer, 24, 8);
	        	track.maxSpeed = (float) BinaryUtils.readLittleEndianDouble(readBuffer, 32, 8);
	        	track.maxAltitude = BinaryUtils.readLittleEndianDouble(readBuffer, 40, 8);
	        	track.minAltitude = BinaryUtils.readLittleEndianDouble(readBuffer, 48, 8);
	        }
        	else if (track.recordSize == 24) {
	        	// distance, movingDistance, elapsedTime; movingTime is not stored
	        	track.distance = BinaryUtils.readLittleEndianDouble(readBuffer, 0, 8);
	        	track.movingDistance = BinaryUtils.readLittleEndianDouble(readBuffer, 8, 8);
	        	track.elapsedTime = BinaryUtils.readLittleEndianLong(readBuffer, 16, 8);
	        	track.movingTime = 0;
	        }

        	track.pointRecordSize = BinaryUtils.readLittleEndianFromStream(is, 4);
        	// Points are counted from the remaining bytes: 310 bytes with a 31-byte record gives
        	// 10. A zero record size here throws, and the catch returns null.
        	if (is.available() != 0)
        		track.pointCount = is.available()/track.pointRecordSize;
    	}
        catch (Exception e) {
        	Logger.error(LOG_TAG, "readTrackHeader("+is+")", e);
        	track = null;
        }
        return track;
    }

    
    public static void createNewTrack2(String filepath) {
    	DataOutputStream dstream = null;
    	FileOutputStream fstream = null;
        try	{
        	File f = new File(filepath);
        	FileUtils.createParentFolders(filepath);
        	if (!f.exists()) 
        		f.createNewFile();
	    	fstream = new FileOutputStream(f); 
	    	dstream = new DataOutputStream(fstream);
        	BinaryUtils.writeSwappedInt(dstream, 0x54524b46); // file signature
	        BinaryUtils.writeSwappedInt(dstream, 56);  // bytes in header			
	        // Seven zero doubles fill the 56-byte header; zero bits also read back as zero for the
	        // two long fields.
	        for (int i = 0; i < 7; i++)
	        	BinaryUtils.writeSwappedDouble(dstream, 0);
	        BinaryUtils.writeSwappedInt(dstream, 31);  // bytes per point			
        }
        catch (Exception e) {
        	Logger.error(LOG_TAG, "createNewTrack("+filepath+")", e);
        }
        finally {
        	StreamUtils.closeQuietly(fstream);        
        	StreamUtils.closeQuietly(dstream);
        }
    }

    
    
    // object-related routines

	public long getDuration(boolean movingTime)
	{
		if (movingTime)
		{
			return this.movingTime;
		}
		else
		{
			long l = this.elapsedTime;
			// While tracking is running, the time since startTracking is added to the stored
			// elapsed time.
			if (startTime != 0)
			{
				l += System.currentTimeMillis() - startTime;
			}
			
			return l;
		}
	}
	
	// elevation calculation
	public void accumulateDistance(double distance2D, double distance3D) {
		// The sign of altitude change over ground distance picks the bucket. The first point has
		// both at 0, so the slope is NaN and neither bucket changes.
		double slope = distance3D / distance2D;
		if (slope > 0) {
			uphillAltitude += distance2D;
			uphillDistance += distance3D;
		} else if (slope < 0) {
			downhillAltitude += distance2D;
			downhillDistance += distance3D;
		}
		totalAbsDistance += Math.abs(distance3D);
	}

	final void resetStats() {
		count = 0;
		distance = 0.0;
		movingDistance = 0.0;
		elapsedTime = 0;
		movingTime = 0;
		maxSpeed = 0.0f;
		// These sentinels mean no altitude has been recorded yet; toString skips the altitude rows
		// while both still hold them.
		maxAltitude = Double.MIN_VALUE;
		minAltitude = Double.MAX_VALUE;
	}

	
	public void addLocation(Location loc, boolean force, boolean writeLocation) {
		// Only GPS fixes with latitude and longitude both at least 0.01 in size are considered.
		if (loc.getProvider().equals(LocationManager.GPS_PROVIDER) &&
		    !(Math.abs(loc.getLatitude()) < 0.01) && !(Math.abs(loc.getLongitude()) < 0.01)) {
			double dist = 0.0;
			double altd = 0.0;
			boolean add = true;
			// The first point is always accepted; later ones need both the distance and time
			// limits from MapDisplaySettings, or force with a nonzero distance.
			if (points.size() > 0) {
				dist = GeoUtils.distance(loc, (Location)points.lastElement());
				altd = loc.getAltitude() - ((Location)points.lastElement()).getAltitude();
				
				double time = (loc.getTime() - ((Location)points.lastElement()).getTime())/1000.0;
				
				if ((dist >= MapDisplaySettings.trackDistanceLimit && time >= MapDisplaySettings.trackTimeLimit) || (force && dist > 0)) {	
					add = true;
					distance += dist;
					// Example: 50 m in 10 s gives 5 m/s, which counts as moving even if the fix
					// reports a lower speed.
					float nominalSpeed = (float) (dist/time);
					if (loc.getSpeed() > 1.0f) 
					{
						movingDistance += dist;
						// time is in seconds, so it is converted to milliseconds to match
						// movingTime.
						movingTime += time*1000;
					}
					else if (nominalSpeed > 1.f) 
					{
						// use the speed computed from distance and time when the reported one is too low
						loc.setSpeed(nominalSpeed);
						movingDistance += dist;
						movingTime += time*1000;
					}
				}
				else 
					add = false;
			}
			
			if (add) {
				if (Math.abs(loc.getLatitude()) > 0.01 && Math.abs(loc.getLongitude()) > 0.01) {
					if (loc.getSpeed() > 0.0f)
						maxSpeed = maxSpeed > loc.getSpeed() ? maxSpeed : loc.getSpeed(); 
					
					// Altitudes within 0.1 m of zero are treated as missing and left out of the
					// extremes.
					if (Math.abs(loc.getAltitude()) > 0.1) {
						maxAltitude = maxAltitude == Double.MIN_VALUE ? loc.getAltitude() : Math.max(maxAltitude, loc.getAltitude());
						minAltitude = Math.min(minAltitude, loc.getAltitude());
					}

					accumulateDistance(dist, altd);
					points.add(loc);
				}
				// The file is appended only after the in-memory stats are updated, so the
				// rewritten header includes this point.
				if (writeLocation)
					writeTrackLocation2(filePath, this, loc);
				dirty = true;
			}
		}
	}

	public void setItems(Vector markers) {
		items = markers;
	}

	public void addItem(Waypoint marker) {
		items.add(marker);
	}
	
	/**
	 * Divides the total distance by the chosen duration in seconds: 1000 m over 200000 ms gives
	 * 5.0 m/s; a zero duration returns 0.
	 */
	public float getAverageSpeed(boolean movingSpeed)
	{
		// m/s, no rounding
		long duration = this.getDuration(movingSpeed);
		
		if (duration > 0) {
			return (float)(distance / (duration/1000.0));
		} else {
			return 0;
		}
	}

	public Vector getPoints() {
		return points;
	}

	public Vector getItems() {
		return items;
	}
	
	public Double getDistance() {
		return new Double(distance);
	}

	public long getStartTime() {
		return startTime;
	}
	
	public void startTracking() {
		startTime = System.currentTimeMillis();
	}
	
	public void stopTracking() {
		long t = System.currentTimeMillis();
		// The running interval is folded into elapsedTime and startTime is cleared so getDuration
		// stops adding live time.
		elapsedTime += t - startTime;
		startTime = 0;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public void resetElevation() {
		totalAbsDistance = 0;
		uphillAltitude = 0;
		uphillDistance = 0;
		downhillAltitude = 0;
		downhillDistance = 0;

		maxAltitude = Double.MIN_VALUE;
		minAltitude = Double.MAX_VALUE;
	}
	
	/**
	 * Writes the in-memory points as GPX 1.1 to a unique file under tracksexport; any failure is
	 * logged and the Formatter still closed.
	 */
	public void exportGpx() {
		Formatter fmt = null;
		
		try {
			String oldname = name;
			new File(FileUtils.rootDirectory + "tracksexport/").mkdirs();
			fmt = new Formatter(new File(GeoDataLoader.uniqueFilePath(oldname, FileUtils.rootDirectory + "tracksexport/", ".gpx")));
			
			// version for all our data
			PackageInfo pi = AppContext.getApplication().getPackageManager().getPackageInfo(AppContext.getApplication().getPackageName(), 0);
			
			String s = "SmartMaps " + pi.versionName;
			
			// header
			fmt.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
					"<gpx version=\"1.1\" creator=\"" + s + "\"\n" +
					" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
					" xmlns:topografix=\"http://www.topografix.com/GPX/Private/TopoGrafix/0/1\"\n" +
					" xmlns=\"http://www.topografix.com/GPX/1/1\"\n" +
					" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1\n" +
					" http://www.topografix.com/GPX/1/1/gpx.xsd\">\n" +
					"<trk>\n" +
					"  <name><![CDATA[%1$s]]></name>\n"+
					"  <desc><![CDATA[]]></desc>\n" +
					"  <trkseg>\n", name);
			
			// A UTC calendar lets the time pattern append a literal Z.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			
			// the points themselves
			for (int i = 0; i < points.size(); i++) {
				Location l = (Location)points.get(i);
				c.setTimeInMillis(l.getTime());
				// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
				fmt.format(Locale.ENGLISH, "    <trkpt lat=\"%8.6f\" lon=\"%8.6f\">"  +
						"<ele>%5.1f</ele>", l.getLatitude(), l.getLongitude(), l.getAltitude());
				fmt.format("<time>%1$tY-%1$tm-%1$tdT%1$TH:%1$TM:%1$TSZ</time>"  +
						"<hdop>0.0</hdop></trkpt>\n",
						c);
			}
			
			// closing tags
			fmt.format("  </trkseg>\n" + 
					"</trk>\n" +
					"</gpx>",
					"");
			
			fmt.flush();
		} catch (Exception e) {
			Logger.error(LOG_TAG, "exportTrack()", e);
		} finally {
			if (fmt != null) {
				try {
					fmt.close();
				} catch (Exception e) {}
			}		
		}
	}
	
	@Override
	public String toString()
	{
		Date dateofstart = new Date();
		// The creation date comes from the first point, or from time zero when there are no
		// points.
		dateofstart.setTime(points.size() > 0 ? ((Location)points.get(0)).getTime() : 0);

		StringBuffer sb = new StringBuffer();
		sb.append("<font color=\"white\">");
		sb.append("<table width=\"300\">");
		appendTableRow(sb, "", ResourceStrings.getString2(R.string.all), ResourceStrings.getString2(R.string.speed_non_zero), true);
		appendTableRow(sb, ResourceStrings.getString2(R.string.average_speed), StreamUtils.formatSpeed(getAverageSpeed(false), false), StreamUtils.formatSpeed(getAverageSpeed(true), false), false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.track_time), StreamUtils.formatDuration(getDuration(false)), StreamUtils.formatDuration(getDuration(true)), false);
		sb.append("</table>");
		sb.append("<br /><table width=\"300\">");
		appendTableRow(sb, ResourceStrings.getString2(R.string.distance), StreamUtils.formatDistance(getDistance(), false), "", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.max_speed), StreamUtils.formatSpeed(getMaxSpeed(), false), "", false);
		if (points != null)
			appendTableRow(sb, ResourceStrings.getString2(R.string.count_points), String.valueOf(points.size()), "", false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.created), dateofstart.toLocaleString(), "", false);
		// Altitude rows appear only after at least one altitude has moved both values off their
		// sentinels.
		if (maxAltitude != Double.MIN_VALUE && minAltitude != Double.MAX_VALUE) {
			appendTableRow(sb, "", "", "", false);
			appendTableRow(sb, ResourceStrings.getString2(R.string.max_altitude), StreamUtils.formatMeters(maxAltitude), "", false);
			appendTableRow(sb, ResourceStrings.getString2(R.string.min_altitude), StreamUtils.formatMeters(minAltitude), "", false);
		}
		sb.append("</table>");
		sb.append("<br /><table width=\"300\">");
		appendTableRow(sb, "", ResourceStrings.getString2(R.string.elevation), ResourceStrings.getString2(R.string.distance), true);
		appendTableRow(sb, ResourceStrings.getString2(R.string.uphill), StreamUtils.formatMeters((double)uphillDistance), StreamUtils.formatMeters((double)uphillAltitude), false);
		appendTableRow(sb, ResourceStrings.getString2(R.string.downhill), StreamUtils.formatMeters((double)downhillDistance), StreamUtils.formatMeters((double)downhillAltitude), false);
		sb.append("</table>");
		sb.append("</font>");
		
		return sb.toString();
	}
}
