/*
 * Converts between geographic coordinates and map pixels using two separate affine fits, one for
 * each direction, instead of the base class's centre-and-span scaling. The constructor takes the
 * geo-to-pixel coefficients. calibrate must then supply the pixel-to-geo ones, and it also derives
 * the corners, spans and centre that the inherited methods read.
 */
package vodafone.menion.android.smartmaps.maps.viewport;

import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class CalibratedViewport extends Viewport {
	private double pixelOriginX;
	private double pixelOriginY; 
	private double pixelXCoefA;
	private double pixelYCoefA;
	private double pixelXCoefB;
	private double pixelYCoefB;
	
	private double latOrigin;
	private double lonOrigin;
	
	private double latCoefA;
	private double latCoefB;
	private double lonCoefA;
	private double lonCoefB;
	
	/**
	 * The arguments are not in field order: the Y latitude coefficient comes before the X one, so
	 * callers must pass values in exactly this sequence.
	 */
	public CalibratedViewport(double pixelOriginX, double pixelOriginY,
			double pixelYCoefA, double pixelXCoefA, double pixelXCoefB, double pixelYCoefB,
			int width, int height) {
		super();
		this.pixelOriginX = pixelOriginX;
		this.pixelOriginY = pixelOriginY;
		this.pixelXCoefA = pixelXCoefA;
		this.pixelXCoefB = pixelXCoefB;
		this.pixelYCoefA = pixelYCoefA;
		this.pixelYCoefB = pixelYCoefB;
		this.width = width;
		this.height = height;
	}

	
	private PointDouble toPixel(double latitude, double longitude) {
		// x = originX + XCoefA·lat − XCoefB·lon, and y is the same but adds the longitude term;
		// both are truncated toward zero to whole pixels.
		int xPixel = (int) (pixelOriginX + pixelXCoefA * latitude - pixelXCoefB* longitude);
		int yPixel = (int) (pixelOriginY + pixelYCoefA * latitude + pixelYCoefB* longitude);
		return new PointDouble(xPixel, yPixel);
	}

	
	private PointDouble toGeo(double xPixel, double yPixel) {
		double latitude = latOrigin + latCoefA * xPixel  - latCoefB * yPixel ;
		double longitude = lonOrigin  + lonCoefA * xPixel + lonCoefB * yPixel;
		// Longitude goes in x and latitude in y, the same layout geoToPixel reads from its
		// argument.
		return new PointDouble(longitude, latitude);
	}
	
	@Override
	public PointDouble geoToPixel(PointDouble geo) {
		return toPixel(geo.y, geo.x);
	}


	public void calibrate(double latOrigin, double lonOrigin, 
			double lonCoefA, double latCoefA, double latCoefB, double lonCoefB) {
		this.latOrigin = latOrigin;
		this.lonOrigin = lonOrigin;
		this.lonCoefA = lonCoefA;
		this.lonCoefB= lonCoefB;
		this.latCoefA = latCoefA;
		this.latCoefB = latCoefB;
		
		// The corners are the geo positions of the pixel rectangle (0,0)–(width,height), and they
		// must exist before updateDimensions and updateCenter read them.
		topLeft = toGeo(0, 0);
		topRight = toGeo(width, 0);
		bottomLeft = toGeo(0, height);
		bottomRight = toGeo(width, height);
		updateDimensions();
		updateCenter();
	}
}
