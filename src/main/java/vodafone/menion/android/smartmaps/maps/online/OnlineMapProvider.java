/*
 * Base for tile map providers: it stores a provider's id, title, zoom range, tile size and URL
 * template. It also precomputes per-zoom scale tables for levels 0 to 31, which CoordinateUtil
 * reads to convert locations to tile coordinates and back. Subclasses supply only formatTilePath,
 * which getTileUrl calls with the column wrapped into range and substitutes for {c} in the URL
 * template.
 */
package vodafone.menion.android.smartmaps.maps.online;

import android.graphics.Point;
import android.location.Location;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public abstract class OnlineMapProvider {
	
	/**
	 * getName indexes this array with nameIndex, so nameIndex must be 0 here.
	 */
	private static String[] providerNames = {
		"Blank"
	};
	private static String[] blankNames = {
		""
	};

	/**
	 * A fixed value returned by getMaxZoom, separate from zoomMax.
	 */
	private int maxZoomLevel = 19;
	
	private int providerId;
	private int nameIndex;
	private String title;
	private int zoomMin;
	private int zoomMax;
	private int tileSize;
	
	protected String urlTemplate;
	protected int projection;
	protected double scale;
	protected double[] degreesPerTile, radiansPerTile;
	protected PointDouble[] tileOrigins;
	protected int[] tileCounts;

	protected OnlineMapProvider(int providerId, int nameIndex, String title, int zoomMin, int zoomMax, int tileSize, String urlTemplate, double scale) {	
		// Delegates with projection 0.
		this(providerId, nameIndex, title, zoomMin, zoomMax, tileSize, urlTemplate, 0, scale);
	}

	protected OnlineMapProvider(int providerId, int nameIndex, String title, int zoomMin, int zoomMax, int tileSize, String urlTemplate, int projection, double scale) {
		this.providerId = providerId;
		this.nameIndex = nameIndex;
		this.title = title;
		this.zoomMin = zoomMin;
		this.zoomMax = zoomMax;
		this.tileSize = tileSize;
		this.urlTemplate = urlTemplate;
		this.projection = projection;
		this.scale = scale;
		
		degreesPerTile = new double[32];
		radiansPerTile = new double[32];
		tileOrigins = new PointDouble[32];
		tileCounts = new int[32];
		
		// At level i the world is 2^i units wide: degreesPerTile is 2^i/360, radiansPerTile is
		// 2^i/2π, the origin sits at the center (2^i/2, 2^i/2), and the tile count is 2^i/tileSize
		// truncated; e.g. i=10 with 256-pixel tiles gives origin 512 and 4 tiles per axis.
		for (int i = 0; i <= 31; i++) {
			try {
				double degreesPerTile = Math.pow(2.0, i) / 360;
				this.degreesPerTile[i] = degreesPerTile;
				double radiansPerTile = Math.pow(2.0, i) / (Math.PI * 2);
				this.radiansPerTile[i] = radiansPerTile;
				double i_2 = Math.pow(2, i) / 2;
				this.tileOrigins[i] = new PointDouble(i_2, i_2);
				this.tileCounts[i] = (int)(Math.pow(2, i) / tileSize);
			} catch (Exception ex) {
				Logger.debug("OnlineProvider", "MapnikProvider(), e:" + ex.toString());
				break;
			}
		}
	}

	public double getScale() {	
		return this.scale;
	}
	
	public int wrapColumn(int column, int zoom) {
		int columns = getTileCount(zoom).x;
		// Negative columns wrap from the right end; with 4 columns, −1 becomes 3, and −4 becomes
		// 4, which the modulo turns into 0; 5 becomes 1.
		if(column < 0) column = columns - Math.abs(column) % columns;
		return column % columns;
	}

	public Point getTileCount(int zoom) {
		return new Point(tileCounts[zoom], tileCounts[zoom]);
	}

	public Location tileToLocation(PointDouble p, int zoom){
		return CoordinateUtil.tileToLocation(p, zoom, this);
	}

	public String getTileUrl(int column, int row, int zoom) {
		int wrappedColumn = wrapColumn(column, zoom);
		String s = this.urlTemplate.replace("{c}", formatTilePath(wrappedColumn, row, zoom));	
		return s;
	}

	public PointDouble locationToTile(Location propLoc, int zoom){
		return CoordinateUtil.locationToTile(propLoc.getLatitude(), propLoc.getLongitude(), zoom, this);
	}
	
	public int getProviderId() {	
		return providerId;
	}
	
	protected abstract String formatTilePath(int column, int row, int zoom);

	public String getName() {
		return providerNames[nameIndex];
	}

	public String getTitle() {
		return title;
	}

	public int getTileSize() {
		return tileSize;
	}

	public int getZoomMin() {
		return zoomMin;
	}

	public int getZoomMax() {
		return zoomMax;
	}

	public int getMaxZoom() {
		return maxZoomLevel;
	}
	
}
