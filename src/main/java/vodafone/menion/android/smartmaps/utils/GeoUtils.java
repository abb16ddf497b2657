package vodafone.menion.android.smartmaps.utils;

import android.location.Location;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

import vodafone.menion.android.smartmaps.geoData.GpsTrack;

public class GeoUtils {

	private static double[] gaussWeights;
	private static double weightNorm;
	private static int bitCount = 30 ;
	private static final char[] alphabet = {'0','1','2','3','4','5','6','7',
		'8','9','b','c','d','e','f','g','h','j','k','m','n','p','q','r','s',
		't','u','v','w','x','y','z'};
	private static final Hashtable alphabetIndex = new Hashtable();

	static {
		int i = 0;
		char[] chars = alphabet;
		int len = chars.length;
		for( int k = 0; k < len; k++){
			alphabetIndex.put(new Character(chars[k]), new Integer(i++));
		}
	} // initialize indexing table
	
	/**
	 * Return the approximate great circle distance between two GPS
	 * points, given their latitude & longitude in degrees.  This formulation works
	 * better for small distances than the spherical law of cosines.
	 *
	 * @param a first point
	 * @param b second point
	 * @return the distance between the two points in meters.
	 */
	public static double distance(Location a, Location b) {
		final double MILES = 3958.75;
		double lat1 = a.getLatitude();
		double lon1 = a.getLongitude();
		double lat2 = b.getLatitude();
		double lon2 = b.getLongitude();
        double dlon = Math.toRadians(lon2 - lon1);
        double dlat = Math.toRadians(lat2 - lat1);
        double sinDlat = Math.sin(dlat / 2);
        double sinDlon = Math.sin(dlon / 2);
        double a1 = (sinDlat * sinDlat) + (Math.cos(Math.toRadians(lat1))
        		* Math.cos(Math.toRadians(lat2)) * sinDlon * sinDlon);
		double c = 2.0 * Math.atan2(Math.sqrt(a1), Math.sqrt(1.0-a1));
		return c * MILES * 1609;
	}

	public static float distanceFloat(Location a, Location b) {
		final double MILES = 3958.75;
		float lat1 = (float) a.getLatitude();
		float lon1 = (float) a.getLongitude();
		float lat2 = (float) b.getLatitude();
		float lon2 = (float) b.getLongitude();
        double dlon = Math.toRadians(lon2 - lon1);
        double dlat = Math.toRadians(lat2 - lat1);
        double a1 = (Math.sin(dlat / 2) * Math.sin(dlat / 2)) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
        double angle = 2.0 * Math.atan2(Math.sqrt(a1), Math.sqrt(1-a1));
        return (float)(angle * MILES * 1609);
    }

	
	/**
	 * Return a Geo-hash string representing the given geographic
	 * location.
	 * @param lat the latitude in decimal degrees
	 * @param lon the longitude in decimal degrees
	 * @return a Geo-hash base-32 text representation.
	 */
	public static String encodeGeohash(double lat, double lon) {
		BitSet latbits = bisect(lat, -90, 90);
		BitSet lonbits = bisect(lon, -180, 180);
		StringBuilder buf = new StringBuilder();
		for( int i = 0; i < bitCount; i++) {
	    	buf.append(
	    	  ( (lonbits.get(i))?'1':'0')).append(( (latbits.get(i))?'1':'0')
		     );	    
		}
		return encodeBase32(Long.parseLong(buf.toString(),2));
	}
	
    private static String encodeBase32(long value) {
        final char[] buf = new char[65];
        int charPos = 64;
        boolean negative = (value < 0);
        if (!negative)
            value = -value;
        while( value <= -32) {
        	buf[charPos--] = alphabet[(int)(-(value % 32))];
            value /= 32;
        }
        buf[charPos] = alphabet[(int)(-value)];

        if (negative)
            buf[--charPos] = '-';

        return new String(buf, charPos, (65 - charPos));
    }

	/**
	 * Return a bit set representing the bisection of a range, given a value
	 * contained in the range.
	 * @param value a value within the range
	 * @param minR the minimum value of the range
	 * @param maxR the maximum value of the range
	 * @return the bits of the successive bisections
	 */
	private static BitSet bisect(double value, double minR, double maxR) {
		BitSet res = new BitSet(bitCount);
		double min = minR;
		double max = maxR;
		for( int i = 0; i < bitCount; i++) {
			double middle =  (min + max) / 2.0;
			if ( value >= middle) {
				res.set(i);
				min = middle;
			}
			else {
				max = middle;
			}
		}
		return res;
	}


	/**
	 * Smooths the altitudes of the track's points and recomputes its
	 * altitude limits and distances.
	 */
	public static GpsTrack smoothAltitudes(GpsTrack track) {
        final int N = 12;
    	double sum, f;
        new GpsTrack();
        track.resetElevation();
        computeGaussianKernel(N);
        Vector data = track.getPoints();
        int count = data.size();
        double[] elevations = new double[count];
        for (int k=0; k<count; k++)
        	elevations[k] = ((Location)data.get(k)).getAltitude();
        // Convolve the data with the kernel
        int start, end, dataIndex;
        double tempSum;
        boolean atBoundary;
        for (int j=0; j<count; j++) {
        	start = j - N;  // First point of data under kernel
        	end = j + N;    // Last point of data under kernel
        	dataIndex = 0;  // Index of first point of data under kernel
        	atBoundary = false;  // Set to true if part of the kernel extends past an end of the data
        	if (start < 0) {    // At start of the data.  Data goes from index 0 to 'end'.
        		dataIndex = 0 - start;
        		start = 0;
        		atBoundary = true;
        		}
        	if (end >= count) { // Near end of data. Data goes from 'start' to count-1.
        		end = count-1;
        		atBoundary = true;
        		}
        	if (atBoundary) {
        			// When computing a weighted average near the end of the data, use only the part
        			// of the kernel that overlaps the data.
        		sum = 0;
        		tempSum = 0;
        		for (int i=start; i<=end; i++) {
        			f = gaussWeights[dataIndex++];
        			sum += f*elevations[i];
        			tempSum += f;
        			}
        		sum /= tempSum;  // Compute weighted average.
        		}
        	else { // Near the middle of the data.  Use the full kernel.  This is what usually happens.
                   // The weighted sum is scaled by weightNorm to give the weighted average.
        		sum = 0;
        		for (int i=start; i<=end; i++) 
        			sum += gaussWeights[dataIndex++]*elevations[i];
        		sum *= weightNorm;
        		}
            ((Location)track.getPoints().get(j)).setAltitude((float)sum);
        }

		// calculate total altitude counts
		for( int i = 0; i < track.getPoints().size(); i++) {
			if( Math.abs(((Location)track.getPoints().get(i)).getAltitude()) > 0.1) {
				track.maxAltitude = track.maxAltitude == Double.MIN_VALUE ? ((Location)track.getPoints().get(i)).getAltitude() : Math.max(track.maxAltitude, ((Location)track.getPoints().get(i)).getAltitude());
				track.minAltitude = Math.min(track.minAltitude, ((Location)track.getPoints().get(i)).getAltitude());
			}
			if( i > 0) {
				track.accumulateDistance(
						GeoUtils.distance(
								(Location)track.getPoints().get(i - 1), (Location)track.getPoints().get(i)), 
								((Location)track.getPoints().get(i)).getAltitude() - ((Location)track.getPoints().get(i - 1)).getAltitude());
			}
		}
		
        return track;		
	}
	
	
	// Builds the symmetric kernel weights and their normalisation factor
	private static void computeGaussianKernel(int radius) {
		int size = (int)Math.ceil(radius);
		gaussWeights = new double[3*size];
		gaussWeights[size] = 1.0;
		double ratio = 2.0/radius;
		double h = ratio;
		double sum = 0.0;
		double wt;
		for (int p=1; p<=size; p++) {
			wt = Math.exp(-Math.sqrt(h));
			gaussWeights[size - p] = wt;
			gaussWeights[size + p] = wt;
			sum += wt;
			h += ratio;
			}
		weightNorm = 1/(2*sum+1);
	}

	
}
