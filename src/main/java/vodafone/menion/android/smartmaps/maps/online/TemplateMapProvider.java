/*
 * Provider whose tile path comes from a pattern with {x}, {y} and {z} placeholders. The zoom
 * pattern given to the constructor is parsed once into an offset before or after the zoom and a
 * direction, and zoomFor applies these to every path.
 */
package vodafone.menion.android.smartmaps.maps.online;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class TemplateMapProvider extends OnlineMapProvider {

	private int zoomOffsetBefore = 0;
	private int zoomOffsetAfter = 0;

	private boolean zoomIncreasing = true;
	private boolean flipY;
	private String pathTemplate;

	public TemplateMapProvider(int providerId, int nameIndex, String title, int zoomMin, int zoomMax,
			int tileSize, String urlTemplate, String pathTemplate, String zoomTemplate) {
		this(providerId, nameIndex, title, zoomMin, zoomMax, tileSize, urlTemplate, pathTemplate, zoomTemplate, 0);
	}

	public TemplateMapProvider(int providerId, int nameIndex, String title, int zoomMin, int zoomMax,
			int tileSize, String urlTemplate, String pathTemplate, String zoomTemplate, int projection) {
		// the last argument is taken as the scale by the (String, double) constructor
		super(providerId, nameIndex, title, zoomMin, zoomMax, tileSize, urlTemplate, projection);
		this.pathTemplate = pathTemplate;

		// A pattern starting with {z} wins over one ending with it; with neither, both offsets
		// stay 0 and zoomFor returns the zoom unchanged.
		if (zoomTemplate.startsWith("{z}"))
			zoomOffsetAfter = StreamUtils.parseInt(zoomTemplate.substring("{z}".length()));
		else if (zoomTemplate.endsWith("{z}")) {
			zoomOffsetBefore = StreamUtils.parseInt(zoomTemplate.substring(0, zoomTemplate.length()
					- "{z}".length()));

			// The character just before {z} sets the direction: '+' counts up, anything else
			// counts down.
			if (zoomTemplate.charAt(zoomTemplate.length() - "{z}".length() - 1) == '+')
				zoomIncreasing = true;
			else
				zoomIncreasing = false;
		}

		flipY = false;
	}

	public int zoomFor(int zoom) {
		int result = zoomOffsetBefore;
		// E.g. offsetBefore 17, decreasing, offsetAfter 0 and zoom 5 give 17 − 5 = 12.
		if (zoomIncreasing) result += zoom;
		else result -= zoom;
		result += zoomOffsetAfter;

		return result;
	}

	@Override
	protected String formatTilePath(int column, int row, int zoom) {
		int y;

		// flipY is only ever set false, so rows pass through unchanged; if set, row r would become
		// tileCounts[zoom] − r − 1.
		if(flipY) y = this.tileCounts[zoom] - row - 1;
		else y = row;

		String result = this.pathTemplate.replace("{x}", String.valueOf(column));
		result = result.replace("{y}", String.valueOf(y));
		result = result.replace("{z}", String.valueOf( zoomFor(zoom) ));

		return result;
	}
}
