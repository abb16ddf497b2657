package vodafone.menion.android.smartmaps.maps.definitions;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import vodafone.menion.android.smartmaps.maps.MapImages;
import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.viewport.FileMapConfig;

/**
 * An online map of the map catalogue (OnlineMapManager): one FileMapConfig per zoom level, with
 * its tiles fetched from the map service by TileCache. Tile addresses are the level's base path
 * followed by the tile's column and row.
 */
public class OnlineMap extends FileMap {

	/** Base address of the map service that serves the catalogue and its tiles. */
	public static final String SERVICE_URL = "http://maps.example/omsmap/servlets/mapservice";

	/** One zoom level of the catalogue. */
	public static class ZoomLevel {
		public int zoom;
		public String id;
		public FileMapConfig config;
		public int scale;
		public double mppx;
		public String basePath;
	}

	private String id;
	private String parentId;
	private String name;
	private String suffix;
	private int minZoom;
	private int maxZoom;

	public ZoomLevel[] entries = new ZoomLevel[0];
	// the same levels, under the name the map selection reads their address from
	public ZoomLevel[] configurations = entries;
	public boolean payed;
	public boolean visible;
	public boolean cached;
	// offered in the quick map choice (the free maps of the catalogue)
	public boolean editable = true;
	public int tileCount;
	public int distance;

	public OnlineMap(String id, String parentId, String name, int minZoom, int maxZoom,
			MapPosition tl, MapPosition br) {
		super(2, SERVICE_URL + "?ident=client&action=tile&map=" + id, false);
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}

	/** A copy that shares the zoom levels of the original, for comparing visible maps. */
	public OnlineMap(String id, String parentId, String name, int maxZoom, int scale, int minZoom,
			boolean payed, boolean visible, int tileCount, ZoomLevel[] entries, boolean cached,
			String path, FileMapConfig mapInfo) {
		this(id, parentId, name, minZoom, maxZoom, null, null);
		this.payed = payed;
		this.visible = visible;
		this.tileCount = tileCount;
		this.entries = entries;
		this.configurations = entries;
		this.cached = cached;
		this.path = path;
		this.mapInfo = mapInfo;
		setZoomLevel(scale);
	}

	/**
	 * Adds a zoom level read from the catalogue; the first level added becomes the current one.
	 */
	public void addZoomLevel(int zoom, int tileOffset, String levelId, String levelName,
			FileMapConfig config, int scale, double mppx) {
		ZoomLevel level = new ZoomLevel();
		level.zoom = zoom;
		level.id = levelId;
		level.config = config;
		level.scale = scale;
		level.mppx = mppx;
		level.basePath = SERVICE_URL + "?ident=client&action=tile&tilesplit=1&map=" + levelId;
		ZoomLevel[] levels = new ZoomLevel[entries.length + 1];
		System.arraycopy(entries, 0, levels, 0, entries.length);
		levels[entries.length] = level;
		entries = levels;
		configurations = levels;
		tileCount = levels.length;
		if (levels.length == 1) {
			setZoomLevel(zoom);
		}
	}

	/** This map as an entry of the map choice, at its first level. */
	public MapEntry getDefaultMap() {
		int index = OnlineMapManager.maps == null ? -1 : OnlineMapManager.maps.indexOf(this);
		return new MapEntry("onlinePs", getZoomInfo(), getName(), index, getFirstScale(), requestPrefix);
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	/** The name, with the suffix naming the map it continues when one is set. */
	public String getTitle() {
		return suffix == null ? name : name + " - " + suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getFirstScale() {
		return entries.length > 0 ? entries[0].zoom : 0;
	}

	public int getLastScale() {
		return entries.length > 0 ? entries[entries.length - 1].zoom : 0;
	}

	/** The scales of the levels, as "1:ratio" texts joined by commas. */
	public String getZoomInfo() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < entries.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("1:").append(entries[i].scale);
		}
		return sb.toString();
	}

	@Override
	public int getMinZoom() {
		return minZoom;
	}

	@Override
	public int getMaxZoom() {
		return maxZoom;
	}

	/** Selects the level with this zoom id; an unknown zoom is ignored. */
	@Override
	public void setZoomLevel(int zoom) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].zoom == zoom) {
				mapInfo = entries[i].config;
				requestPrefix = entries[i].basePath;
				distance = entries[i].scale;
				return;
			}
		}
	}

	@Override
	protected boolean readHeader(DataInputStream dataStream) {
		return true;
	}

	@Override
	protected void writeHeader(DataOutputStream outputStream) {
	}

	@Override
	protected boolean isValid() {
		return entries.length > 0;
	}

	@Override
	protected String getTileName(int x, int y) {
		return "&x=" + x + "&y=" + y;
	}

	@Override
	public void setTilePosition(ImageRequest imageRequest, int x, int y) {
		imageRequest.zoom = x;
		imageRequest.tileX = y;
	}

	@Override
	public int getTilesPerRow() {
		return mapInfo == null ? 0 : mapInfo.getTilesPerX();
	}

	@Override
	public int getTileOffset(int index) {
		return index >= 0 && index < entries.length ? entries[index].scale : -1;
	}

	@Override
	public int getTileCount() {
		return entries.length;
	}

	@Override
	public int getPixelFormat() {
		return mapInfo == null ? 0 : mapInfo.xMax;
	}

	@Override
	public int getLevelCount() {
		return mapInfo == null ? 0 : mapInfo.yMax;
	}

	/** Online tiles are fetched by the tile cache; until then the loading tile shows. */
	@Override
	public void updateTile(ImageRequest imageRequest) {
		if (imageRequest.bitmap == null) {
			imageRequest.bitmap = MapImages.getLoadingBitmap();
		}
	}

	@Override
	public String toString() {
		return "OnlineMap[" + id + ", " + name + ", zoom " + getScale() + "]";
	}
}
