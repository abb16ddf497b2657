/*
 * Holds one log entry of a geocache (type code, author, date text, a count and the log text) and
 * converts log type codes to and from fixed English names and localized labels. readFields and
 * writeFields handle the five fields in the same order, so a record written by one can be read by
 * the other. Each integer passes through BinaryUtils.swapBytes32 on both sides. In both methods an
 * error is logged, and the fields not yet handled stay as they were.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class GeocachingLog extends GeocachingBase {
	/**
	 * -1 marks an unknown or unset type, matching what parseLogType returns for unmatched text.
	 */
	public int logType = -1;

	public String author = "";

	public String logDate = "";

	public int logCount = 0;

	public String logText = "";

	public GeocachingLog() {
	}

	/**
	 * Localized label for codes 0, 1, 2, 3 and 13; any other code gives "".
	 */
	public static String getLogTypeLabel(int logType) {
		switch (logType) {
		case 0:
			return ResourceStrings.getString2(R.string.found_it);
		case 1:
			return ResourceStrings.getString2(R.string.didnt_find_it);
		case 2:
			return ResourceStrings.getString2(R.string.write_note);
		case 3:
			return ResourceStrings.getString2(R.string.needs_maintenance);
		case 13:
			return ResourceStrings.getString2(R.string.needs_archived);
		default:
			return "";
		}		
	}

	/**
	 * English name for the same five codes; every other code, -1 included, falls back to "Found
	 * it". It is therefore not a full inverse of parseLogType: 11 ("Attended") becomes "Found it"
	 * and parses back as 0.
	 */
	public static String logTypeToString(int logType) {
		String result;
		switch (logType) {
		case 0:
			result = "Found it";
			break;
		case 1:
			result = "Didn't find it";
			break;
		case 2:
			result = "Write note";
			break;
		case 3:
			result = "Needs Maintenance";
			break;
		case 13:
			result = "Needs Archived";
			break;
		default:
			result = "Found it";
		}
		return result;
	}

	/**
	 * Case-insensitive match against 16 names, giving codes 0 to 15; null, empty or other text
	 * gives -1.
	 */
	public static int parseLogType(String text) {
		int result;
		if (text == null || text.length() == 0) {
			result = -1;
		} else if (text.equalsIgnoreCase("Found it")) {
			result = 0;
		} else if (text.equalsIgnoreCase("Didn't find it")) {
			result = 1;
		} else if (text.equalsIgnoreCase("Write note")) {
			result = 2;
		} else if (text.equalsIgnoreCase("Needs Maintenance")) {
			result = 3;
		} else if (text.equalsIgnoreCase("Owner Maintenance")) {
			result = 4;
		} else if (text.equalsIgnoreCase("Publish Listing")) {
			result = 5;
		} else if (text.equalsIgnoreCase("Enable Listing")) {
			result = 6;
		} else if (text.equalsIgnoreCase("Temporarily Disable Listing")) {
			result = 7;
		} else if (text.equalsIgnoreCase("Update Coordinates")) {
			result = 8;
		} else if (text.equalsIgnoreCase("Announcement")) {
			result = 9;
		} else if (text.equalsIgnoreCase("Will Attend")) {
			result = 10;
		} else if (text.equalsIgnoreCase("Attended")) {
			result = 11;
		} else if (text.equalsIgnoreCase("Post Reviewer Note")) {
			result = 12;
		} else if (text.equalsIgnoreCase("Needs Archived")) {
			result = 13;
		} else if (text.equalsIgnoreCase("Webcam Photo Taken")) {
			result = 14;
		} else if (text.equalsIgnoreCase("Retract Listing")) {
			result = 15;
		} else {
			result = -1;
		}
		return result;
	}

	public void setLogTypeByName(String logType) {
		this.logType = parseLogType(logType);
	}

	/**
	 * Reads in the exact order writeFields writes: type, author, date, count, text. If an
	 * exception occurs, fields read before it keep their new values and the rest keep their old
	 * ones.
	 */
	public void readFields(DataInputStream in) {
		try {
			logType = BinaryUtils.swapBytes32(in.readInt());
			author = BinaryUtils.readString2(in);
			logDate = BinaryUtils.readString2(in);
			logCount = BinaryUtils.swapBytes32(in.readInt());
			logText = BinaryUtils.readString2(in);
		} catch (Exception e) {
			Logger.error("GeocachingLog", "readDataFromDis(), e:" + e.toString());
		}
	}

	/**
	 * An exception is only logged, and the stream may then hold a partial record.
	 */
	public void writeFields(DataOutputStream out) {
		try {
			out.writeInt(BinaryUtils.swapBytes32(logType));
			BinaryUtils.writeString2(out, author);
			BinaryUtils.writeString2(out, logDate);
			out.writeInt(BinaryUtils.swapBytes32(logCount));
			BinaryUtils.writeString2(out, logText);
		} catch (Exception e) {
			Logger.error("GeocachingLog", "saveDataToDos(), e:" + e.toString());
		}
	}

	public String toString() {
		return "[GC - log:" + logType + ", " + author + ", " + logDate + ", " + logCount + ", " + logText + "]";
	}

}
