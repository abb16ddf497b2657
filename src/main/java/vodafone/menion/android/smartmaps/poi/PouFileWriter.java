/*
 * Edits binary POI files in place: a header with little-endian ints for the version at offset 4,
 * the index capacity at 520 and the item count at 524, then an index table from offset 528, then
 * variable-length waypoint records appended at the end of the file. Each index entry is an int
 * followed by two coordinates, 12 bytes in version 1 (two ints) or 20 bytes in version 2 (two
 * doubles). Additions write the next free index slot and append the record. Deletions rebuild the
 * whole index from the loaded in-memory category and leave the record bytes where they are. Public
 * edit methods wrap the file change in a PouChangeTracker, and the stick-database path reloads the
 * file and re-targets guidance afterwards.
 */
package vodafone.menion.android.smartmaps.poi;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Has only static methods; each header read or write reopens the file by its path, so no handle is
 * kept between calls.
 */
public class PouFileWriter {

	/**
	 * Returns the id of the guided target waypoint if it belongs to this file's category, matched
	 * by file path, otherwise -1. Errors are logged and also give -1.
	 */
	protected static long getNavigatedWaypointId(String filePath){
		try {
			// A null category from an unknown path makes the styleName access below throw, which
			// is caught and gives -1.
			PoiCategory category = getPouFile(filePath);
			// search if any element in new file is visited by guide
			Waypoint ws = AppContext.getGuidingHelper().getTarget();
			// The target counts as being in this file when its category (held in userData, cast
			// here to PoiCategory) has the same styleName as this file's category.
			if ( (ws != null) &&	(ws.userData != null) && 
					(((PoiCategory) ws.userData).styleName.equals(category.styleName))) 
				return ws.timestamp;
		} catch (Exception e) {
			Logger.error("PouWritter", "_isWaypointNavigated("+filePath+")");
		}
		
		return -1;
	}

	/**
	 * Overwrites the little-endian item count at offset 524 without changing the index entries;
	 * errors are only logged.
	 */
	private static void setItemCount(String filePath, int itemCount) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filePath, "rw");
			file.skipBytes(524);	// go to position of num of items
			file.writeInt(BinaryUtils.swapBytes32(itemCount));
		} catch (Exception e) {
			Logger.error("PouWritter", "setItemCountInFile("+filePath+", "+itemCount+")", e);
		} finally {
			StreamUtils.closeQuietly(file);
		}
	}

	/**
	 * Resolves the waypoint with the given id in the current category and starts guiding to that
	 * object. Used after a reload so that guidance follows the new Waypoint instance; -1 or an id
	 * that is no longer found does nothing.
	 */
	protected static void unlinkWaypoint(String filePath, long wpId) {
		if (wpId != -1) {
			PoiCategory category = getPouFile(filePath);
			if (category != null && category.findIndexByKey(wpId) != -1)
				WaypointUtils.startGuiding(category.getItems()[category.findIndexByKey(wpId)], AppContext.getMainSmartMaps());
		}
	}

	/**
	 * Replaces the loaded copy of a file with a fresh parse. highlights must not be null, because
	 * its size is logged first.
	 */
	protected static void reloadPouFile2(String filePath, ArrayList<Long> highlights, boolean deleteIfEmpty) {
		Logger.debug("PouWritter", "reloadPouFile("+filePath+", "+highlights.size()+", "+deleteIfEmpty+")");
		try {
			// For a stick database, the file is removed from the first struct of its database and
			// that whole database is reloaded by index, so highlights and deleteIfEmpty are not
			// used on this branch.
			if (PoiStickManager.isStickDatabase(filePath)) {
				if (PoiStickManager.findDatabase(filePath) != null) 	// remove the file from its set
					PoiStickManager.findDatabase(filePath).structs.get(0).removeFile(filePath, false);
				// reload the stick database
				PoiStickManager.loadDatabase(PoiStickManager.getDatabaseIndex(filePath));
			} else {
				PouFile pf = new PouFile(new File(filePath));
				AppContext.getPoiManager().removeFile(filePath, false);
				// The file is removed before this check, so a file with no items stays unloaded;
				// it is also deleted from disk only when deleteIfEmpty is set.
				if (pf.countItems() > 0) {
					AppContext.getPoiManager().addSource(pf);

					// highlight points 
					if (highlights.size() > 0) {
						// Listed ids get highlightState 0 and every other point gets 2;
						// apply(true) then pushes the new states to the category.
						PoiCategory category = AppContext.getPoiManager().findPoiByPath(filePath);
						for (Waypoint poi : category.getItems()) 
							if (highlights.contains(poi.timestamp)) // highlight
								poi.highlightState = 0;
							else	// not highlight
								poi.highlightState = 2;
						category.apply(true);
					} 
				} else if (deleteIfEmpty) { // empty POI, delete
					new File(filePath).delete();
				}
			}
		} catch (Exception e) {
			Logger.error("PouWritter", "reloadPouFile("+filePath+", "+highlights.size()+", "+deleteIfEmpty+")", e);
		}
	}

	/**
	 * Deletes a single waypoint by passing its timestamp as the id.
	 */
	public static void deleteWaypoint3(String filePath, Waypoint poi, boolean deleteIfEmpty) {
		deleteWaypoint2(filePath, new long[]{poi.timestamp}, deleteIfEmpty);
	}

	private static void writeWaypointBytes(String filePath, byte[] bytes) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filePath, "rw");
			// Offset 528 is where the index begins, so this overwrites the index table from its
			// first slot for the length of bytes.
			file.skipBytes(528);	// go to start of the index table
			file.write(bytes);
		} catch (Exception e) {
			Logger.error("PouWritter", "setObjectSimpleList("+filePath+", "+bytes.length+")", e);
		} finally {
			StreamUtils.closeQuietly(file);
		}
	}

	/**
	 * Rebuilds the whole index from the category's in-memory items rather than from the file, so
	 * that list must match the file. An id missing from the list has no effect; null or empty ids
	 * return at once.
	 */
	private static void deleteObjects2(String filePath, long[] objectIds) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			long time = System.currentTimeMillis();
			if(objectIds == null || objectIds.length == 0) 
				return;

			PoiCategory category = getPouFile(filePath);
			Logger.debug("PouWritter", "deleteObjects("+filePath+", "+Arrays.toString(objectIds)+"), points in category:"+(category.getItems().length));

			// Entry size follows the version: 12 bytes for version 1 and 20 for version 2; any
			// other version gives 0-byte empty entries.
			int version = getFileVersion(filePath);
			int fileCapacity = getCapacityInFile(filePath);
			int pouFCategoryItemSize = category.getItems().length;

			byte[] emptyIndexBytes = new byte[0];
			if (version == 1) {
				emptyIndexBytes = new byte[12]; //id, lat, lon
			} else if (version == 2) {
				emptyIndexBytes = new byte[20]; //id, lat, lon
			}

			baos = new ByteArrayOutputStream(emptyIndexBytes.length * fileCapacity);
			dos = new DataOutputStream(baos);

			// i counts only entries that are written, and deleted items are skipped without
			// advancing i. The output therefore always holds fileCapacity entries. Example:
			// capacity 4, items A, B, C and delete B gives A, C, empty, empty with 2 remaining.
			int pouFCategoryItemPos = 0;
			int numOfRemaining = 0;
			// only written entries are counted, so the index keeps its full capacity
			for (int i = 0; i < fileCapacity;) {
				Waypoint wpt = null;
				// Once the items run out, wpt stays null and the rest of the capacity is filled
				// with zeroed entries.
				if(pouFCategoryItemPos < pouFCategoryItemSize) {
					wpt = category.getItems()[pouFCategoryItemPos];
					pouFCategoryItemPos++;				
				}

				if(wpt == null){
					dos.write(emptyIndexBytes);	// print empty space
					i++;
					continue;
				}

				boolean remains = true;
				for(int j = 0; j < objectIds.length; j++) 
					if(objectIds[j] == wpt.timestamp) {
						remains = false;
						break;
					}

				if(remains) {
					// The stored int is the waypoint's timestamp cast to int, written in swapped
					// byte order like the header ints.
					dos.writeInt(BinaryUtils.swapBytes32((int) wpt.timestamp));
					if (version == 1) {
						dos.writeInt(BinaryUtils.swapBytes32(wpt.getCachedY()));
						dos.writeInt(BinaryUtils.swapBytes32(wpt.getCachedX()));
					} else if (version == 2) {
						BinaryUtils.writeSwappedDouble(dos, wpt.getLocation().getLatitude());
						BinaryUtils.writeSwappedDouble(dos, wpt.getLocation().getLongitude());
					}
					numOfRemaining++;
					i++;
				}
			}
			// The count is written before the new index, and each call opens the file on its own.
			setItemCount(filePath, numOfRemaining);
			writeWaypointBytes(filePath, baos.toByteArray());
			// The logged remaining count comes from the in-memory category, which this method does
			// not change.
			Logger.debug("PouWritter", "deleteObjects("+filePath+", "+Arrays.toString(objectIds)+", ) remain:"+(category != null ? category.getItemCount() : "0")+", time:"+(System.currentTimeMillis() - time)+"ms");
		} catch (Exception ex) {
			Logger.error("PouWritter", "deleteObjects(" + filePath + ", " + objectIds.length + ")", ex);
		} finally {
			StreamUtils.closeQuietly(baos);
			StreamUtils.closeQuietly(dos);
		}
	}

	/**
	 * Ids are fed to the tracker before the index is rewritten, and finish runs after it, passing
	 * deleteIfEmpty on.
	 */
	public static void deleteWaypoint2(String filePath, long[] poiIndex, boolean deleteIfEmpty) {
		Logger.debug("PouWritter", "deleteWaypoint("+filePath+", "+poiIndex.length+")");
		PouChangeTracker tracker = new PouChangeTracker(filePath);
		for (long l : poiIndex) 
			tracker.addWaypointId(l);
		deleteObjects2(filePath, poiIndex);
		tracker.finish(deleteIfEmpty);
	}

	/**
	 * Writes one index entry at offset, then appends the record at what was the end of the file.
	 * Returns false and logs on any exception.
	 */
	private static boolean appendWaypoint(RandomAccessFile file, String filePath, int version, int offset, Waypoint poi) {
		try {
			// Length is read before any write, so the int stored in the entry is the offset at
			// which the record below begins.
			long fl = file.length();

			file.seek(offset);
			file.writeInt(BinaryUtils.swapBytes32((int) fl));
			if (version == 1) {
				file.writeInt(BinaryUtils.swapBytes32(poi.getCachedY()));
				file.writeInt(BinaryUtils.swapBytes32(poi.getCachedX()));
			} else if (version == 2) {
				BinaryUtils.writeSwappedDoubleToFile(file, poi.getLocation().getLatitude());
				BinaryUtils.writeSwappedDoubleToFile(file, poi.getLocation().getLongitude());		
			}

			// write at the end of file
			file.seek(fl);
			// A null result from getWaypointInBytes2 makes this write throw, which ends in the
			// false return.
			file.write(getWaypointInBytes2(poi));
			return true;
		} catch (Exception e) {
			Logger.error("PouWritter", "addWaypoint()", e);
		}
		return false;
	}

	/**
	 * Deletes any existing file and writes a new one with an empty index of 20000 slots. Returns
	 * false if the file cannot be created or written.
	 */
	public static boolean createEmptyPouFile2(String filePath, String name, String descr, String lastUpdate, String copyright) {
		File file = new File(filePath);
		if (file.exists())
			file.delete();

		FileOutputStream out = null;
		BufferedOutputStream br = null;
		DataOutputStream dos = null;

		try {
			FileUtils.createParentFolders(filePath);
			if (file.createNewFile()) {
				out = new FileOutputStream(file);
				br = new BufferedOutputStream(out, 40 * 1024);

				// prepare all the support classes
				dos = new DataOutputStream(br);

				// header
				BinaryUtils.writeSwappedInt(dos, 1430868048);
				// The header declares version 1 while each empty slot below is 20 bytes.
				BinaryUtils.writeSwappedInt(dos, 1);
				BinaryUtils.writeString128(dos, name);
				BinaryUtils.writeString128(dos, descr);
				BinaryUtils.writeString128(dos, lastUpdate);
				BinaryUtils.writeString128(dos, copyright);
				// The capacity at offset 520 and the count at 524 line up with two 4-byte ints
				// plus four 128-byte strings before them.
				BinaryUtils.writeSwappedInt(dos, 20000);	// index capacity
				BinaryUtils.writeSwappedInt(dos, 0);		// number of points

				byte[] emptyBytes = new byte[20]; //id, lat, lon
				for (int i = 0; i < 20000; i++)
					dos.write(emptyBytes);
				out.flush();
				return true;
			} else {
				Logger.error("PouWritter", "createEmptyPouFile(" + filePath + ") - problem with createNewFile()");
				return false;
			}
		} catch (Exception e) {
			Logger.error("PouWritter", "createEmptyPouFile(" + filePath + ")", e);
			return false;
		} finally {
			StreamUtils.closeQuietly(dos);
			StreamUtils.closeQuietly(br);
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Refuses the whole batch if the version reads as 0 (unreadable or missing header) or if the
	 * new points would go past capacity. For example, 19999 stored plus 2 new against 20000 is
	 * rejected.
	 */
	public static boolean addWaypoints(String filePath, ArrayList<Waypoint> points) {
		RandomAccessFile file = null;

		try {
			int version = getFileVersion(filePath);
			int numOfPoints = getItemCountInFile2(filePath);
			int fileCapacity = getCapacityInFile(filePath);

			if (version == 0) {
				Logger.warn("PouWritter", "addWaypoint(" + filePath + ", " + points.size()
						+ ") - wrong file version");
				return false;
			}
			if (numOfPoints + points.size() > fileCapacity) {
				Logger.warn("PouWritter", "addWaypoint(" + filePath + ", " + points.size()
						+ ") - full file!!!");
				return false;
			}

			Logger.warn("PouWritter", "addWaypoint("+filePath+", "+points.size() + "), version:"+version+", fileState:"+numOfPoints+"/"+fileCapacity+" points");
			file = new RandomAccessFile(filePath, "rw");
			// With version 2 and 3 stored points, the next slot starts at 20 * 3 + 528 = 588.
			int entrySize;
			if (version == 1) {
				entrySize = 12;
			} else if (version == 2) {
				entrySize = 20;
			} else {
				entrySize = 0;
			}
			// index entries start right after the 528 bytes long header
			int pos = entrySize * numOfPoints + 528;
			int wpAdded = 0;
			
			for(int i = 0; i < points.size(); i++) {
				boolean ok = appendWaypoint(file, filePath, version, pos, points.get(i));
				// A failed append does not advance pos, so the next point reuses the same slot.
				if(ok) {
					wpAdded++;
					pos += entrySize;
				} else
					Logger.error("PouWritter", "addWaypoint("+filePath+", "+points.size()+") - unbelievable problem!!!");
			}
			
			// The count is read again from the file and raised only by the number of successful
			// appends. The method still returns true if some appends failed.
			setItemCount(filePath, getItemCountInFile2(filePath)+wpAdded);

			return true;
		} catch (Exception ex) {
			Logger.error("PouWritter", "addWaypoint(" + filePath + ", " + points.size() + ")", ex);
		} finally {
			StreamUtils.closeQuietly(file);
		}
		return false;
	}

	/**
	 * Wraps a single waypoint in a list for addWaypoints.
	 */
	public static boolean addWaypoint2(String filePath, Waypoint poi) {
		ArrayList<Waypoint> points = new ArrayList<Waypoint>();
		points.add(poi);

		return addWaypoints(filePath, points);
	}

	/**
	 * Adds a point to the stick database of the given type. Returns false without writing when a
	 * point already exists at the same latitude and longitude.
	 */
	public static boolean addWaypointToStickDb2(Waypoint poi, int stickType) {		
		Logger.debug("PouWritter", "addWaypointToStickDb("+poi.getName()+", "+stickType+")");
		PoiCategory pc = PoiStickManager.getDatabase(stickType).structs.get(0).categories.get(0);
		int index = pc.findIndexByPosition(poi.getLocation().getLatitude(), poi.getLocation().getLongitude());
		if (index != -1) {
			Logger.debug("PouWritter", "addWaypointToStickDb() - already exist!");
			return false;
		}

		// The guided target id is read before the file changes, because the reload below replaces
		// the Waypoint objects.
		String filePath = PoiStickManager.getFilePath(stickType);
		// search if any element in stick file is visited by guide
		long wpVisited = PouFileWriter.getNavigatedWaypointId(filePath);
		if (stickType == 0 || stickType == 1) {
			// For stick types 0 and 1, with the setting on (it defaults to true), every existing
			// point is removed first, so the new point is the only one left. This path uses no
			// change tracker.
			if (Settings.getBoolean("KEY_B_QUICK_MARKERS_USE_ONLY_ONE", true)) {
				Waypoint[] ps = pc.getItems();
				long[] poiIds = new long[ps.length];
				for (int i = 0; i < ps.length; i++)
					poiIds[i] = ps[i].timestamp;
				deleteObjects2(PoiStickManager.getFilePath(stickType), poiIds);
			}
		}

		ArrayList<Waypoint> points = new ArrayList<Waypoint>();
		points.add(poi);
		addWaypoints(filePath, points);
		// Reloading with an empty highlight list and deleteIfEmpty off keeps the file even if it
		// ends up empty.
		reloadPouFile2(filePath, new ArrayList<Long>(), false);
		unlinkWaypoint(filePath, wpVisited);
		return true;
	}

	/**
	 * Serialises one record: strings, an int, string arrays, 10 reserved bytes, and a
	 * length-prefixed block for geocaches. Returns null on error.
	 */
	private static byte[] getWaypointInBytes2(Waypoint poi) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] output = null;
		try {
			baos = new ByteArrayOutputStream(20 * 1024);
			dos = new DataOutputStream(baos);

			if (poi.isGeocache()) 
				BinaryUtils.writeString2(dos, poi.geocache.getName());	// name
			else 
				BinaryUtils.writeString2(dos, poi.getName());		// name
			// For a geocache, its own name and description take the places of the waypoint name
			// and parameter 11.
			BinaryUtils.writeString2(dos, poi.getParameter(10));
			if (poi.isGeocache())
				BinaryUtils.writeString2(dos, poi.geocache.getDescription());
			else
				BinaryUtils.writeString2(dos, poi.getParameter(11));
			BinaryUtils.writeString2(dos, poi.getParameter(12));	
			BinaryUtils.writeString2(dos, poi.getParameter(13));
			BinaryUtils.writeString2(dos, poi.getParameter(14));
			BinaryUtils.writeString2(dos, poi.getParameter(15));	
			
			// Parameter 2 is parsed to an int and stored in swapped byte order between the string
			// fields.
			dos.writeInt(BinaryUtils.swapBytes32(StreamUtils.parseInt(poi.getParameter(2))));

			BinaryUtils.writeString2(dos, poi.getParameter(16));
			BinaryUtils.writeString2(dos, poi.getParameter(19));
			BinaryUtils.writeString2(dos, poi.getParameter(17));
			BinaryUtils.writeString2(dos, poi.getParameter(18));
			AbstractFile.writeStringArray2(dos, poi.getNotes());
			AbstractFile.writeStringArray2(dos, poi.getLinks());
			// For a geocache, the third string array holds only its layer; otherwise it holds the
			// logs.
			if (poi.isGeocache())
				AbstractFile.writeStringArray2(dos, new String[]{poi.geocache.getLayer()}); // visible on layers
			else
				AbstractFile.writeStringArray2(dos, poi.getLogs()); // visible on layers
			dos.write(new byte[10]);	// reserved

			// GEOCACHE
			if (poi.isGeocache()) {
				final byte[] array = poi.geocache.toByteArray();
				// The geocache block is the constant 10001, then the data length (0 when
				// toByteArray gives null), then the data itself.
				dos.writeInt(BinaryUtils.swapBytes32(10001));
				if (array == null) {
					dos.writeInt(BinaryUtils.swapBytes32(0));
				} else {	
					dos.writeInt(BinaryUtils.swapBytes32(array.length));
					dos.write(array);
				}
			}

			dos.flush();
			output = baos.toByteArray();
		} catch (Exception e) {
			Logger.error("PouWritter", "getWaypointInBytes(" + poi.getName() + ")", e);
		} finally {
			StreamUtils.closeQuietly(dos);
			StreamUtils.closeQuietly(baos);
		}
		return output;
	}

	/**
	 * Stick databases resolve to the first category of their first struct; other paths go through
	 * the POI manager and can give null.
	 */
	protected static PoiCategory getPouFile(String filePath) {
		if (PoiStickManager.isStickDatabase(filePath))
			return PoiStickManager.findDatabase(filePath).structs.get(0).categories.get(0);
		else
			return AppContext.getPoiManager().findPoiByPath(filePath);
	}

	/**
	 * Edits by deleting the waypoint's index entry and adding it again, so its new record is
	 * appended and it takes the next slot after the remaining entries. Both steps sit inside one
	 * tracker, and finish is called with false so the file is not deleted.
	 */
	public static void editWaypoint2(String filePath, Waypoint poi) {
		Logger.debug("PouWritter", "editWaypoint(" + filePath + ", " + poi.getName() + ")");
		PouChangeTracker tracker = new PouChangeTracker(filePath);
		tracker.addWaypointId(poi.timestamp);
		deleteObjects2(filePath, new long[]{poi.timestamp});
		addWaypoint2(filePath, poi);
		tracker.finish(false);

		// The category is looked up again after finish, and the matching item, found by position,
		// gets the caller's highlight state.
		PoiCategory category = getPouFile(filePath);
		int index = category.findIndexByPosition(poi.getLocation().getLatitude(), poi.getLocation().getLongitude());
		byte highlightState = poi.highlightState;
		if (index != -1) {
			category.getItems()[index].highlightState = highlightState;
			// apply(true) runs only when this is the only item or the state is something other
			// than 2.
			if (getPouFile(filePath).getItemCount() == 1  || highlightState != 2) {
				getPouFile(filePath).apply(true);
			} 
		}	
	}

	/**
	 * Returns the int at offset 4, or 0 if the file cannot be opened; a file shorter than 8 bytes
	 * leaves the buffer zeroed.
	 */
	public static int getFileVersion(String filePath) {		
		FileInputStream input = null;
		int output = 0;
		try {
			input = new FileInputStream(filePath);
			input.skip(4);
			byte[] buffer = new byte[4];
			input.read(buffer);
			output = BinaryUtils.readLittleEndian(buffer, 0, 4);
		} catch (Exception e) {
			Logger.error("PouWritter", "getItemCountInFile("+filePath+")", e);
		} finally {
			StreamUtils.closeQuietly(input);
		}
		return output;
	}

	/**
	 * Reads the index capacity at offset 520, giving 0 on error.
	 */
	private static int getCapacityInFile(String filePath) {
		FileInputStream input = null;
		int output = 0;
		try {
			input = new FileInputStream(filePath);
			input.skip(520);
			byte[] buffer = new byte[4];
			input.read(buffer);
			output = BinaryUtils.readLittleEndian(buffer, 0, 4);
		} catch (Exception e) {
			Logger.error("PouWritter", "getItemCountInFile("+filePath+")", e);
		} finally {
			StreamUtils.closeQuietly(input);
		}
		return output;
	}

	/**
	 * Reads the stored item count at offset 524, giving 0 on error.
	 */
	private static int getItemCountInFile2(String filePath) {		
		FileInputStream input = null;
		int output = 0;
		try {
			input = new FileInputStream(filePath);
			input.skip(524);
			byte[] buffer = new byte[4];
			input.read(buffer);
			output = BinaryUtils.readLittleEndian(buffer, 0, 4);
		} catch (Exception e) {
			Logger.error("PouWritter", "getItemCountInFile("+filePath+")", e);
		} finally {
			StreamUtils.closeQuietly(input);
		}
		return output;
	}
}
