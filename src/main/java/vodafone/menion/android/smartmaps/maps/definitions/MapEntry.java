package vodafone.menion.android.smartmaps.maps.definitions;

import android.graphics.RectF;

import vodafone.menion.android.smartmaps.utils.geo.PointInt;

/**
 * One entry of the map list: a zoom level of an offline map file from the map index, or an online
 * map offered by the map selection screens (type "online" or "onlinePs").
 */
public class MapEntry {

	public static final String TYPE_OFFLINE = "offline";

	public String type = TYPE_OFFLINE;
	public String path;
	public String filePath;
	public String name;
	public String title;
	public String description;
	public String id;
	// level index inside the map file
	public int zoom;
	// level id, the scale denominator of the level (for example 10000 for 1:10 000); the map list
	// is ordered and filtered by it
	public int tileOffset;
	public int distance;
	public double scale;
	public PointInt[] polygon;
	public RectF area;

	/**
	 * A level of an offline map file: name is the map's name ("collection (basemap)"), subName the
	 * level's name and id the level id.
	 */
	public MapEntry(String path, String name, String subName, int id, int levelIndex, double scale) {
		this.path = path;
		this.filePath = path;
		this.name = name + " " + subName;
		this.title = name + " 1:" + id;
		this.description = name;
		this.id = String.valueOf(id);
		this.zoom = levelIndex;
		this.tileOffset = id;
		this.distance = id;
		this.scale = scale;
	}

	/**
	 * An online map of the selection screens: info is a line such as the zoom range, id the map's
	 * index and basePath its address.
	 */
	public MapEntry(String type, String info, String title, int id, int levelIndex, String basePath) {
		this.type = type;
		this.title = title;
		this.name = title;
		this.description = info;
		this.id = String.valueOf(id);
		this.zoom = levelIndex;
		this.path = basePath;
		this.filePath = basePath;
	}

	@Override
	public String toString() {
		return "MapEntry[" + type + ", " + path + ", " + name + ", level " + tileOffset + "]";
	}
}
