/*
 * Describes a map view as a centre, a longitude span (dimLon), a latitude span (dimLat) and a
 * pixel size, with x as longitude and y as latitude. Conversion between pixels and geo positions
 * is linear around the centre, with pixel y growing downward as latitude grows upward.
 * updateCorners keeps the corners in step with the centre and spans. In the other direction,
 * updateCenter and updateDimensions derive the centre and spans from corners that were set first.
 */
package vodafone.menion.android.smartmaps.maps.viewport;

import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class Viewport {
	protected int width;
	protected int height;
	private PointDouble center;
	
	protected double dimLat;
	protected double dimLon; 
	
	protected PointDouble topLeft;
	protected PointDouble topRight;
	protected PointDouble bottomLeft;
	protected PointDouble bottomRight;


	public Viewport()
	{
		super();
	}


	/**
	 * Here width and height are geographic spans, unlike the pixel sizes; the corner objects must
	 * exist before updateCorners fills them.
	 */
	public Viewport(PointDouble center, double width, double height, int pixelWidth, int pixelHeight) {
		super();
		this.width = pixelWidth;
		this.height = pixelHeight;
		this.center = center;
		this.dimLon = width;
		this.dimLat = height;
		
		topLeft = new PointDouble();
		topRight = new PointDouble();
		bottomLeft = new PointDouble();
		bottomRight = new PointDouble();
		
		updateCorners();
	}	
	
	public PointDouble getCenter()
	{
		return center;
	}
	
	public PointDouble geoToPixel(PointDouble geo) {
		return geoToPixelScaled(geo, 1f);		
	}
	
	/**
	 * Each offset from the centre is scaled to pixels, truncated and added to the half size, which
	 * uses integer division. Example: width 800, dimLon 2, centre x 10, geo x 10.5 and scale 1
	 * give 400 + 200 = 600.
	 */
	public PointDouble geoToPixelScaled(PointDouble geo, float scale) {
		 return new PointDouble (
				 width/2 + (int)((geo.x - center.x)* scale / dimLon * width), 
				height/2 - (int)((geo.y - center.y)* scale / dimLat * height));
	}


	/**
	 * Inverse of geoToPixelScaled without the truncation: pixel 600 of 800 gives (0.75 − 0.5)·2 =
	 * 0.5, which is longitude 10.5 around centre 10.
	 */
	public PointDouble pixelToGeo(double xPixel, double yPixel, float scale) {
		double lat =  center.y - ((yPixel / height) - 0.5) * dimLat / scale;
		double lon = center.x + ((xPixel / width) - 0.5) * dimLon  / scale;
		return new PointDouble(lon, lat);
	}
	
	/**
	 * 1 to 4 select top-left, top-right, bottom-left and bottom-right; any other number gives
	 * null.
	 */
	public PointDouble getCorner(int cornerNum)
	{
		if (cornerNum <= 0 || cornerNum >= 5)
			return null;
		
		switch (cornerNum)
		{
		case 1:
			return topLeft;
		case 2:
			return topRight;
		case 3:
			return bottomLeft;
		case 4:
			return bottomRight;
		default:
			 return null;
		}
	}


	public double getDimLat() {
		return dimLat;
	}
	
	/**
	 * The spans stay fixed, and the corners are rebuilt as an axis-aligned box around the new
	 * centre, replacing any corners set by a subclass.
	 */
	public void setCenter (PointDouble center)
	{
		this.center = center;
		updateCorners();
	}


	public double getDimLon() {
		return dimLon;
	}


	/**
	 * Only topLeft and bottomRight serve as bounds, so this tests an axis-aligned box, and points
	 * on an edge count as inside.
	 */
	public boolean contains(PointDouble geo) {
		return ( geo.y <= topLeft.y &&
				geo.y >= bottomRight.y &&
				geo.x  >= topLeft.x &&
				geo.x  <= bottomRight.x);
	}
	
	/**
	 * The centre is the mean of the four corners, and it is created here if none exists yet.
	 */
	protected void updateCenter() {
		if (center == null)
			center = new PointDouble();
		center.y = (topLeft.y + topRight.y + bottomLeft.y + bottomRight.y) / 4;
		center.x = (topLeft.x + topRight.x + bottomLeft.x + bottomRight.x) / 4;
	}
	
	/**
	 * The spans are the mean of the left and right edge heights and the mean of the top and bottom
	 * edge widths, taken as absolute values.
	 */
	protected void updateDimensions() {
		dimLat = Math.abs(topLeft.y - bottomLeft.y + topRight.y - bottomRight.y)/2;
		dimLon = Math.abs(topRight.x - topLeft.x + bottomRight.x - bottomLeft.x)/2;
	}

	protected void updateCorners() {
		topLeft.y = center.y + dimLat / 2;
		topLeft.x = center.x - dimLon / 2;
		
		topRight.y = center.y + dimLat / 2;
		topRight.x = center.x + dimLon / 2;
		
		bottomLeft.y = center.y - dimLat / 2;
		bottomLeft.x = center.x - dimLon / 2;
		
		bottomRight.y = center.y - dimLat / 2;
		bottomRight.x = center.x + dimLon / 2;
	}

	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}

	public String toString()
	{
		// Needs a non-null centre.
		String retVal = " Map viewport: ["  + width + "," + height + "]" + 
				", centY:" + center.y +", centX:" + center.x + 
				", dim_lon:" + dimLon + ", dim_lat:" + dimLat;		
		return retVal;		
	}
}
