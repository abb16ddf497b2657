/*
 * Holds one geocache's listing data and converts between the type notations, a binary record and
 * rating images. The three string tables share one index, the type 0 to 13. getTypeName,
 * getTypeKey and setType therefore stay consistent only while the tables keep the same order and
 * length. Every text field starts as "" and is assigned through text(), which turns null into "",
 * so the string getters never return null. toByteArray and parseExtraData write and read the same
 * field order, and a change to one needs the same change to the other.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Geocache record held by a map waypoint (Waypoint.geocache): listing data from a cache page, a
 * GPX or LOC file, with its logs, trackables, additional waypoints and attributes. Stored in POU
 * files as extra block 10001 (toByteArray / parseExtraData). Types are 0 to 13 in the order of
 * GeocachingUtils.getTypeIcon.
 */
public class GeocacheTypes extends GeocachingBase {

	/** GPX type names, index = type 0 to 13. */
	private static final String[] TYPE_NAMES = { "Traditional Cache", "Multi-cache", "Unknown Cache",
			"Virtual Cache", "Earthcache", "Project APE Cache", "Letterbox Hybrid", "Wherigo Cache",
			"Event Cache", "Mega-Event Cache", "Cache In Trash Out Event", "GPS Adventures Exhibit",
			"Webcam Cache", "Locationless (Reverse) Cache" };
	/** File and icon keys of the types, as the gc_type_ drawables name them. */
	private static final String[] TYPE_KEYS = { "traditional", "multi", "mystery", "virtual", "earth",
			"project_ape", "letterbox", "wherigo", "event", "mega_event", "cache_in_trash_out",
			"gps_adventure", "webcam", "locationless" };
	/** Type ids of the site's /images/WptTypes/<id>.gif images. */
	private static final String[] SITE_IDS = { "2", "3", "8", "4", "137", "9", "5", "1858", "6", "453",
			"13", "1304", "11", "12" };

	/**
	 * Written as two booleans right after terrain in the binary record.
	 */
	public boolean available = true;
	public boolean archived = false;

	private int id;
	/**
	 * Index 0 to 13 into the type tables; set from a site id or a name by setType, or read raw by
	 * parseExtraData.
	 */
	private int type;
	/**
	 * Rating drawn by createRatingImage, one box per point.
	 */
	private float difficulty;
	private float terrain;
	private String code = "";
	private String name = "";
	private String owner = "";
	private String placedBy = "";
	private String hidden = "";
	private String container = "";
	private String country = "";
	private String state = "";
	private String location = "";
	private String hint = "";
	private String shortDescription = "";
	private String longDescription = "";
	private String logbookUrl = "";
	private String notes = "";
	private String exported = "";
	private String lastUpdated = "";
	/**
	 * These lists start empty and grow through the add methods or parseExtraData. The getters
	 * return the lists themselves, so changes made by callers reach the record.
	 */
	private ArrayList logs = new ArrayList();
	private ArrayList trackables = new ArrayList();
	private ArrayList waypoints = new ArrayList();
	private ArrayList attributes = new ArrayList();

	/**
	 * Throws ArrayIndexOutOfBoundsException for a type outside 0 to 13, as getTypeName does.
	 */
	public static String getTypeKey(int type) {
		return TYPE_KEYS[type];
	}

	/**
	 * Type of a GPX type name or a filter title, ignoring case; an unknown name gives 0.
	 */
	public static int getTypeByName(String name) {
		// Linear scan ignoring case. A null name matches nothing and so also gives 0, the
		// Traditional Cache type.
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equalsIgnoreCase(name))
				return i;
		}
		return 0;
	}

	public static String getTypeName(int type) {
		return TYPE_NAMES[type];
	}

	/**
	 * Accepts the site's type id ("2") or a GPX type name ("Multi-cache").
	 */
	public void setType(String value) {
		// Site ids are compared exactly and first: "137" gives 4. "Earthcache" falls through to
		// the name lookup and also gives 4, and "" ends at 0.
		for (int i = 0; i < SITE_IDS.length; i++) {
			if (SITE_IDS[i].equals(value)) {
				type = i;
				return;
			}
		}
		type = getTypeByName(value);
	}

	public int getType() {
		return type;
	}

	public void setId(int id) { this.id = id; }
	public int getId() { return id; }
	/**
	 * Every text setter passes through text(), so null is stored as "".
	 */
	public void setCode(String code) { this.code = text(code); }
	public String getCode() { return code; }
	public void setName(String name) { this.name = text(name); }
	public String getName() { return name; }
	public void setOwner(String owner) { this.owner = text(owner); }
	public String getOwner() { return owner; }
	public void setPlacedBy(String placedBy) { this.placedBy = text(placedBy); }
	public void setHidden(String hidden) { this.hidden = text(hidden); }
	public String getHidden() { return hidden; }
	public void setContainer(String container) { this.container = text(container); }
	public String getContainer() { return container; }
	public void setCountry(String country) { this.country = text(country); }
	public void setState(String state) { this.state = text(state); }
	public void setLocation(String location) { this.location = text(location); }
	public void setHint(String hint) { this.hint = text(hint); }
	public String getHint() { return hint; }
	public void setShortDescription(String text) { shortDescription = text(text); }
	public String getShortDescription() { return shortDescription; }
	public void setLongDescription(String text) { longDescription = text(text); }
	public void setLogbookUrl(String url) { logbookUrl = text(url); }
	public void setNotes(String notes) { this.notes = text(notes); }
	public String getNotes() { return notes; }
	public void setExported(String exported) { this.exported = text(exported); }
	public void setLastUpdated(String lastUpdated) { this.lastUpdated = text(lastUpdated); }
	public void setDifficulty(float difficulty) { this.difficulty = difficulty; }
	public float getDifficulty() { return difficulty; }
	public void setTerrain(float terrain) { this.terrain = terrain; }
	public float getTerrain() { return terrain; }
	public void addLog(GeocachingLog log) { logs.add(log); }
	public ArrayList getLogs() { return logs; }
	public void addTrackable(Trackable trackable) { trackables.add(trackable); }
	public ArrayList getTrackables() { return trackables; }
	public void addWaypoint(Waypoint waypoint) { waypoints.add(waypoint); }
	public ArrayList getWaypoints() { return waypoints; }
	public void addAttribute(GeocachingAttribute attribute) { attributes.add(attribute); }
	public ArrayList getAttributes() { return attributes; }

	/** The trackables are read with the rest of the record, so this only makes sure the list exists. */
	public void loadTrackables() {
		if (trackables == null)
			trackables = new ArrayList();
	}

	/** Description of the POU record. */
	public String getDescription() {
		return shortDescription;
	}

	/** POU layer of the cache: its type key. */
	public String getLayer() {
		return getTypeKey(type);
	}

	/** The listing is the long description. */
	public String getListing() {
		return longDescription;
	}

	public String getHtmlData() {
		// Both parts are joined as raw, unescaped HTML with a blank line between them.
		return "<html><body>" + shortDescription + "<br /><br />" + longDescription + "</body></html>";
	}

	public String getHomePageUrl() {
		// Listing address of the cache, with the code appended as the wp query value.
		return "http://www.geocaching.com/seek/cache_details.aspx?wp=" + code;
	}

	/** Log texts one after another, or "" without logs. */
	public String getLogsText() {
		// Each log text is followed by a newline, and the final trim drops the last one: logs "a"
		// and "b" give "a\nb".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < logs.size(); i++)
			sb.append(((GeocachingLog) logs.get(i)).logText).append("\n");
		return sb.toString().trim();
	}

	public Bitmap getDifficultyImage() {
		return createRatingImage(difficulty);
	}

	public Bitmap getTerrainImage() {
		return createRatingImage(terrain);
	}

	/** Five boxes, filled per point of the rating (half a box for .5). */
	private static Bitmap createRatingImage(float rating) {
		// 80 by 16 pixels: five 16-pixel cells, each box inset by 1 pixel and 14 wide.
		Bitmap bitmap = Bitmap.createBitmap(80, 16, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		for (int i = 0; i < 5; i++) {
			paint.setColor(Color.GRAY);
			canvas.drawRect(i * 16 + 1, 1, i * 16 + 15, 15, paint);
			// Share of this box covered by the rating, clamped to 0..1. For 2.5, boxes 0 and 1
			// fill, box 2 gets 7 of its 14 pixels yellow, and boxes 3 and 4 stay gray.
			float fill = Math.max(0, Math.min(1, rating - i));
			paint.setColor(Color.YELLOW);
			if (fill > 0)
				canvas.drawRect(i * 16 + 1, 1, i * 16 + 1 + 14 * fill, 15, paint);
		}
		return bitmap;
	}

	/**
	 * Record of a POU file written before block 10001 existed: the code follows "Nazev: " in
	 * parameter 10 of the waypoint.
	 */
	public static GeocacheTypes parseGeocache(vodafone.menion.android.smartmaps.geoData.Waypoint wpt) {
		GeocacheTypes gc = new GeocacheTypes();
		// The code runs from just after the marker over letters and digits and stops at the first
		// other character, so "Nazev: GC12AB, ..." gives GC12AB. The whole parameter becomes the
		// long description.
		String text = wpt.getParameter(10);
		int start = text.indexOf("Nazev: ") + "Nazev: ".length();
		int end = start;
		while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)))
			end++;
		gc.setCode(text.substring(start, end));
		gc.setName(wpt.getName());
		gc.setLongDescription(text);
		return gc;
	}

	public byte[] toByteArray() {
		// Layout: id, type, difficulty, terrain, the two flags, then sixteen strings in the order
		// below. After them come the logs, trackables, waypoints and attributes, each list
		// preceded by its count.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(id);
			dos.writeInt(type);
			dos.writeFloat(difficulty);
			dos.writeFloat(terrain);
			dos.writeBoolean(available);
			dos.writeBoolean(archived);
			// parseExtraData reads the strings in this same order; reordering here without
			// changing it there shifts every later field.
			String[] texts = { code, name, owner, placedBy, hidden, container, country, state, location, hint,
					shortDescription, longDescription, logbookUrl, notes, exported, lastUpdated };
			for (int i = 0; i < texts.length; i++)
				BinaryUtils.writeString2(dos, texts[i]);
			dos.writeInt(logs.size());
			for (int i = 0; i < logs.size(); i++)
				((GeocachingLog) logs.get(i)).writeFields(dos);
			dos.writeInt(trackables.size());
			for (int i = 0; i < trackables.size(); i++)
				((Trackable) trackables.get(i)).writeToStream(dos);
			dos.writeInt(waypoints.size());
			for (int i = 0; i < waypoints.size(); i++)
				((Waypoint) waypoints.get(i)).writeToStream(dos);
			dos.writeInt(attributes.size());
			for (int i = 0; i < attributes.size(); i++)
				((GeocachingAttribute) attributes.get(i)).writeToStream(dos);
			dos.flush();
			return baos.toByteArray();
		} catch (Exception e) {
			Logger.error("GeocacheTypes", "toByteArray(" + code + ")", e);
			return null;
		}
	}

	/**
	 * Reads what toByteArray wrote; data must hold exactly the record. Null on a broken record.
	 */
	public static GeocacheTypes parseExtraData(byte[] data) {
		GeocacheTypes gc = new GeocacheTypes();
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			gc.id = dis.readInt();
			gc.type = dis.readInt();
			gc.difficulty = dis.readFloat();
			gc.terrain = dis.readFloat();
			gc.available = dis.readBoolean();
			gc.archived = dis.readBoolean();
			gc.code = text(BinaryUtils.readString2(dis));
			gc.name = text(BinaryUtils.readString2(dis));
			gc.owner = text(BinaryUtils.readString2(dis));
			gc.placedBy = text(BinaryUtils.readString2(dis));
			gc.hidden = text(BinaryUtils.readString2(dis));
			gc.container = text(BinaryUtils.readString2(dis));
			gc.country = text(BinaryUtils.readString2(dis));
			gc.state = text(BinaryUtils.readString2(dis));
			gc.location = text(BinaryUtils.readString2(dis));
			gc.hint = text(BinaryUtils.readString2(dis));
			gc.shortDescription = text(BinaryUtils.readString2(dis));
			gc.longDescription = text(BinaryUtils.readString2(dis));
			gc.logbookUrl = text(BinaryUtils.readString2(dis));
			gc.notes = text(BinaryUtils.readString2(dis));
			gc.exported = text(BinaryUtils.readString2(dis));
			gc.lastUpdated = text(BinaryUtils.readString2(dis));
			// Each count is read before its items; a count of zero or less reads none.
			for (int i = dis.readInt(); i > 0; i--) {
				GeocachingLog log = new GeocachingLog();
				log.readFields(dis);
				gc.logs.add(log);
			}
			for (int i = dis.readInt(); i > 0; i--) {
				Trackable trackable = new Trackable();
				trackable.readFromStream(dis);
				gc.trackables.add(trackable);
			}
			for (int i = dis.readInt(); i > 0; i--) {
				Waypoint waypoint = new Waypoint();
				waypoint.readFromStream(dis);
				gc.waypoints.add(waypoint);
			}
			for (int i = dis.readInt(); i > 0; i--) {
				GeocachingAttribute attribute = new GeocachingAttribute();
				// The attribute reader also receives the whole record array.
				attribute.readFromStream(dis, data);
				gc.attributes.add(attribute);
			}
		} catch (Exception e) {
			// The partly filled object is discarded rather than returned.
			Logger.error("GeocacheTypes", "parseExtraData(" + data.length + ")", e);
			return null;
		}
		return gc;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
