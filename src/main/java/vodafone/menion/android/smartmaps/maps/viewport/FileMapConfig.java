/*
 * Describes a tiled file map and derives its geo/pixel mapping from calibration points. create
 * fills the fields, chooses a projection from the numeric type and records four calibration points
 * built from two opposite corners. It then fits a CalibratedViewport to those points by least
 * squares, once for each direction. Callers afterwards read the viewport, the projection and the
 * tile counts, which are computed lazily and cached.
 */
package vodafone.menion.android.smartmaps.maps.viewport;

import java.util.Vector;

import vodafone.menion.android.smartmaps.projection.CoordConfig;
import vodafone.menion.android.smartmaps.projection.CoordSystems;
import vodafone.menion.android.smartmaps.projection.MapProjection;
import vodafone.menion.android.smartmaps.projection.PlanarProjection;
import vodafone.menion.android.smartmaps.projection.SphericalProjection;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.definitions.MapPosition;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.math.Matrix;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;
import vodafone.menion.android.smartmaps.utils.geo.PointInt;

public class FileMapConfig {

	private static String TAG = "FileMapConfig";

	private String name = "";
	private String description = "";
	private String mapUrl = "";
	private String mapUrlSuffix = "";
	/**
	 * Tile size in pixels; isValid rejects zero and Float.MAX_VALUE.
	 */
	public float tileSizeX;
	public float tileSizeY;
	/**
	 * Full map size in pixels, also passed as the calibrated viewport's width and height.
	 */
	public int xMax;
	public int yMax;
	private int projectionType = -1;
	/**
	 * When true and the projection type is 1 or 3, the calibration points are run through the
	 * projection before fitting, and then the flag is cleared.
	 */
	private boolean sphericCoordinates;
	/**
	 * create adds the points in the order upper-left, lower-left, upper-right, lower-right, and
	 * getCornerPoints depends on that order.
	 */
	private Vector<MapPosition> calibrationPoints = new Vector<MapPosition>();
	private MapProjection projection;
	private int zoom = -1;

	private Viewport viewport;
	/**
	 * Zero means the count has not been computed yet.
	 */
	private int cachedTilesX;
	private int cachedTilesY;
	

	public FileMapConfig() {
		super();
	}


	/**
	 * The four points are the corners of an axis-aligned rectangle: each one pairs a pixel offset
	 * with the latitude from its y side and the longitude from its x side. Calibration runs only
	 * when both corners are given, and its boolean result is not checked, so a failed fit leaves
	 * viewport null.
	 */
	public static FileMapConfig create(String name, int projectionType,
			MapPosition upperLeft, MapPosition lowerRight, int xmax, int ymax,
			float tileSizeX, float tileSizeY, final int zoom,
			boolean sphericCoordinates) {
		FileMapConfig retVal = new FileMapConfig();
		retVal.name = name;
		retVal.setProjectionType(projectionType);
		retVal.tileSizeX = tileSizeX;
		retVal.tileSizeY = tileSizeY;
		retVal.xMax = xmax;
		retVal.yMax = ymax;
		retVal.zoom = zoom;
		retVal.sphericCoordinates = sphericCoordinates;
		
		if (upperLeft != null && lowerRight != null) {
			retVal.addCalibrationPoint(upperLeft.offsetX, upperLeft.offsetY, upperLeft.latitude, upperLeft.longitude);
			retVal.addCalibrationPoint(upperLeft.offsetX, lowerRight.offsetY, lowerRight.latitude, upperLeft.longitude);
			retVal.addCalibrationPoint(lowerRight.offsetX, upperLeft.offsetY, upperLeft.latitude, lowerRight.longitude);
			retVal.addCalibrationPoint(lowerRight.offsetX, lowerRight.offsetY, lowerRight.latitude, lowerRight.longitude);
			retVal.calculateViewPort2();
		}
		
		return retVal;
	}



	/**
	 * Types 3 and 100 both get a spherical projection, 1 gets a CoordConfig and any unlisted type
	 * a planar one. Type 2 assigns nothing, so on a fresh config projection stays null and isValid
	 * returns false.
	 */
	private void setProjectionType(final int projectionType) {
		this.projectionType = projectionType;

		if (projectionType == 1) {
			projection = new CoordConfig();
			projection.setCoordSystem(CoordSystems.DEFAULT);
		} else if (projectionType == 2) {
			// no projection is set up for this type
		} else if (projectionType == 3) {
			projection = new SphericalProjection();
			projection.setCoordSystem(CoordSystems.DEFAULT);
		} else if (projectionType == 100) {
			projection = new SphericalProjection();
			projection.setCoordSystem(CoordSystems.DEFAULT);
		} else {
			projection = new PlanarProjection();
		}
		if (projection != null) {
			projection.init();
		}
	}



	/**
	 * Calculates a viewPort, according to the calibration points provided
	 */
	private boolean calculateViewPort2() {
		// Fits x = r0 + r2·lat − r5·lon and y = r1 + r3·lat + r4·lon by least squares through the
		// normal equations (PᵀP)r = Pᵀb. It then fits latitude and longitude from pixel x and y in
		// the same way. Returns false when there are fewer than three points or when any exception
		// is thrown.
		try {
			// Three points give six equations for the six unknowns; the four points from create
			// overdetermine the system.
			if (calibrationPoints == null || calibrationPoints.size() <= 2) {
				return false;
			}
			
			if (sphericCoordinates && (projectionType == 3 || 
					projectionType == 1)){
				for (int i = 0; i < calibrationPoints.size(); i++) {
					final MapPosition mp = calibrationPoints.elementAt(i);
					
					// Each point is overwritten in place with the projected values, x into
					// longitude and y into latitude; clearing the flag stops a later call from
					// projecting them a second time.
					final PointDouble pix = FileMapLayer.locationToGeo(projection, mp.latitude, mp.longitude);
					mp.latitude = pix.y;
					mp.longitude = pix.x;					
				}
				sphericCoordinates = false;
			}

			// Rows 0..n−1 hold the x-pixel equations and rows n..2n−1 the y-pixel ones; with four
			// points P is 8×6 and b is 8×1.
			Matrix p = new Matrix(calibrationPoints.size() * 2, 6);
			Matrix b = new Matrix(calibrationPoints.size() * 2, 1);

			for (int i = 0; i < calibrationPoints.size(); i++) {
				MapPosition mp = calibrationPoints.elementAt(i);
				p.set(i, 0, 1);
				p.set(i, 1, 0);
				p.set(i, 2, mp.latitude);
				p.set(i, 3, 0);
				p.set(i, 4, 0);
				p.set(i, 5, -1 * mp.longitude);
				b.set(i, 0, mp.offsetX);
				// This loop fills both halves of b, so the next loop only has to fill P.
				b.set(calibrationPoints.size() + i, 0, mp.offsetY);
			}
			for (int i = calibrationPoints.size(); i < calibrationPoints.size() * 2; i++) {
				MapPosition mp = calibrationPoints.elementAt(
						i - calibrationPoints.size());
				p.set(i, 0, 0);
				p.set(i, 1, 1);
				p.set(i, 2, 0);
				p.set(i, 3, mp.latitude);
				p.set(i, 4, mp.longitude);
				p.set(i, 5, 0);
			}

			// Ax = b;
			// A(Tr) x Ax = A(Tr) x b
			Matrix pTp = p.transpose().multiply(p);
			Matrix pTpRev = pTp.inverse();

			Matrix v = p.transpose().multiply(b);
			Matrix res = pTpRev.multiply(v);

			// r3 is the y latitude coefficient and r2 the x one, while r5 is the x longitude
			// coefficient and r4 the y one, placed to match the constructor's argument order.
			viewport = new CalibratedViewport(
					res.get(0, 0), res.get(1, 0),
					res.get(3, 0), res.get(2, 0),
					res.get(5, 0), res.get(4, 0), xMax, yMax);	

			// The same sizes are reused for the reverse fit, with pixel offsets as inputs and
			// latitude/longitude as targets.
			p.fill(0);
			b.fill(0);
			
			for (int i = 0; i < calibrationPoints.size(); i++) {
				MapPosition mp = calibrationPoints.elementAt(i);
				p.set(i, 0, 1);
				p.set(i, 1, 0);
				p.set(i, 2, mp.offsetX);
				p.set(i, 3, 0);
				p.set(i, 4, 0);
				p.set(i, 5, -1 * mp.offsetY);
				b.set(i, 0, mp.latitude);
				b.set(calibrationPoints.size() + i, 0, mp.longitude);
			}
			for (int i = calibrationPoints.size(); i < calibrationPoints.size() * 2; i++) {
				MapPosition mp = calibrationPoints.elementAt(i - calibrationPoints.size());
				p.set(i, 0, 0);
				p.set(i, 1, 1);
				p.set(i, 2, 0);
				p.set(i, 3, mp.offsetX);
				p.set(i, 4, mp.offsetY);
				p.set(i, 5, 0);
			}

			// Ax = b;
			// A(Tr) x Ax = A(Tr) x b
			pTp = p.transpose().multiply(p);
			pTpRev = pTp.inverse();

			v = p.transpose().multiply(b);
			// r0 and r1 are the latitude and longitude at pixel (0,0); calibrate takes r3
			// (longitude per x) before r2 (latitude per x), and r5 before r4.
			res = pTpRev.multiply(v);

			((CalibratedViewport) this.viewport).calibrate(
					res.get(0, 0), res.get(1, 0),
					res.get(3, 0), res.get(2, 0),
					res.get(5, 0), res.get(4, 0));	
			
		} catch (final Exception ex) {
			// If the second fit fails, viewport still holds the first fit and calibrate has not
			// run.
			Logger.error(TAG, "calculateViewPort()", ex);
			return false;
		}
		return true;
	}


	public MapProjection getProjection() {
		return projection;
	}


	protected void addCalibrationPoint(final float xi, final float yi, final double lat, final double lon) {
		calibrationPoints.addElement(new MapPosition(xi, yi, lat, lon));
	}


	/**
	 * It does not check whether a viewport was computed.
	 */
	public boolean isValid() {
		return xMax > 0 && yMax > 0 && tileSizeX != 0 && tileSizeY != 0 
		&& tileSizeX != Float.MAX_VALUE && tileSizeY != Float.MAX_VALUE && projection != null;
	}


	public int getZoom() {
		return zoom;
	}
	
	/**
	 * Ceiling division, then cached. For example, xMax 1000 and tileSizeX 256 give 3 from the
	 * cast, and the non-zero float remainder 232 adds one, making 4. A result of 0 is recomputed
	 * on every call, and once a non-zero count is cached, later changes to xMax or tileSizeX are
	 * not reflected.
	 */
	public int getTilesPerX()
	{
		if (cachedTilesX == 0)
		{
			cachedTilesX = (int) (xMax / tileSizeX);
			if (xMax % tileSizeX != 0)
			{
				cachedTilesX++;
			}		
		}
		return cachedTilesX;
	}


	/**
	 * Same as getTilesPerX, for the vertical axis.
	 */
	public int getTilesPerY() {
		if (cachedTilesY == 0)
		{
			cachedTilesY = (int) (yMax / tileSizeY);
			if (yMax % tileSizeY != 0)
			{
				cachedTilesY++;
			}		
		}
		return cachedTilesY;
	}

	
	public Viewport getViewport() {
		return viewport;
	}


	/**
	 * Latitude span per pixel row; a NullPointerException is thrown if no viewport was computed.
	 */
	public double getHeight() {
		return viewport.getDimLat() / yMax;
	}


	/**
	 * Longitude span per pixel column, with the same need for a viewport.
	 */
	public double getWidth() {
		return viewport.getDimLon() / xMax;
	}



	/**
	 * Builds a closed ring of five points, with x as longitude and y as latitude, both truncated
	 * to int: upper-left, lower-left, lower-right, upper-right, then upper-left again, taken from
	 * the stored order by indices 0,1,3,2. It needs at least four calibration points, and after
	 * spherical conversion the values are the projected ones.
	 */
	public PointInt[] getCornerPoints() {
		PointInt[] retVal = new PointInt[5];
		retVal[0] = new PointInt(
				(int)calibrationPoints.get(0).longitude, 
				(int)calibrationPoints.get(0).latitude);
		
		retVal[1] = new PointInt(
				(int)calibrationPoints.get(1).longitude, 
				(int)calibrationPoints.get(1).latitude);
		
		retVal[3] = new PointInt(
				(int)calibrationPoints.get(2).longitude, 
				(int)calibrationPoints.get(2).latitude);
		
		retVal[2] = new PointInt(
				(int)calibrationPoints.get(3).longitude, 
				(int)calibrationPoints.get(3).latitude);
		
		retVal[4] = new PointInt(
				(int)calibrationPoints.get(0).longitude, 
				(int)calibrationPoints.get(0).latitude);
		
		return retVal;
	}


	public String toString() {
		String retVal = "";

		retVal += "FMC: Name: " + name;
		retVal += ", description: " + description;
		retVal += ", tileSizeX: " + tileSizeX;
		retVal += ", tileSizeY: " + tileSizeY;
		retVal += ", xmax: " + xMax;
		retVal += ", ymax: " + yMax;
		retVal += ", zoom: " + zoom;
		retVal += ", sphericCoordinates: " + sphericCoordinates;
		retVal += ", mapProjectionType: " + projectionType;
		retVal += ", calibrationPoints: " + calibrationPoints.size();
		// String.valueOf prints "null" when no viewport exists.
		retVal += String.valueOf(viewport);
		retVal += ", mapUrl:" + mapUrl + ", " + mapUrlSuffix;
		
		return retVal;
	}

}
