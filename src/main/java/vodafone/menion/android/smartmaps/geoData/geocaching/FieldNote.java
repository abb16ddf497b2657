/*
 * Holds one geocaching field note (cache code, log type, time to the minute, free text) and keeps
 * all such notes in the text file gcFieldNotes.txt under FileUtils.rootDirectory. Every change
 * loads the whole file with loadFieldNotes, edits the list in memory and rewrites the file through
 * saveFieldNotes. toLogLine writes each note as one comma-separated line, and loadFieldNotes
 * parses that layout back, joining lines that don't start a note onto the note before them. The
 * file begins with a three-byte UTF-8 mark, which saving writes and reading strips.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class FieldNote {

	/**
	 * removeFieldNote and findFieldNotes match this case-insensitively, while equals compares it
	 * exactly.
	 */
	public String gcCode;

	/**
	 * Code from GeocachingLog.parseLogType; unknown text gives -1, which toLogLine writes back as
	 * "Found it".
	 */
	public int logType;

	/**
	 * The year, month, day, hour and minute fields are written with a literal Z and no seconds.
	 */
	public int year;

	public int month;

	public int day;

	public int hour;
	
	public int minute;

	/**
	 * toLogLine and equals read this field directly, so it should be set before they are called;
	 * getNotes alone maps null to "".
	 */
	private String notes;

	// constructor /////////////////////////////////////////////////////////////

	public FieldNote() {

	}

	// public static methods ///////////////////////////////////////////////////
	
	public static ArrayList loadFieldNotes() {
		// Null when loadBytes2 gives null or no more than the three mark bytes; the result is then
		// an empty list.
		String fieldNotesText = readFieldNotesFile();
		ArrayList fieldNotes = new ArrayList();
		if (fieldNotesText != null) {
			// StringTokenizer skips runs of delimiters, so blank lines disappear.
			StringTokenizer tokenizer = new StringTokenizer(fieldNotesText, "\n");
			while (tokenizer.hasMoreTokens()) {
				String line = tokenizer.nextToken();
				// A line starting with "GC" followed by a date and a log type begins a new note.
				// Any other line continues the notes of the previous one.
				if (isNoteStart(line)) {
					FieldNote fieldNote = new FieldNote();
					fieldNotes.add(fieldNote);
					StringTokenizer lineTokenizer = new StringTokenizer(line, ",");
					fieldNote.gcCode = lineTokenizer.nextToken();
					// The fixed positions expect "YYYY-MM-DDThh:mmZ" as toLogLine writes it.
					// Characters 0-4 hold the year, 5-7 the month, 8-10 the day, 11-13 the hour
					// and 14-16 the minute. isNoteStart has checked this layout.
					String date = lineTokenizer.nextToken();
					fieldNote.year = StreamUtils.parseInt(date.substring(0, 4));
					fieldNote.month = StreamUtils.parseInt(date.substring(5, 7));
					fieldNote.day = StreamUtils.parseInt(date.substring(8, 10));
					fieldNote.hour = StreamUtils.parseInt(date.substring(11, 13));
					fieldNote.minute = StreamUtils.parseInt(date.substring(14, 16));
					// The third token is the log type name; unknown text becomes -1.
					String logTypeStr = lineTokenizer.nextToken();
					fieldNote.logType = GeocachingLog.parseLogType(logTypeStr);
					fieldNote.notes = "";
					// Tokens after the third are joined again with commas, because the notes text
					// may itself contain commas that the tokenizer split; for example, tokens
					// "\"a" and "b\"" rebuild "\"a,b\"".
					while (lineTokenizer.hasMoreTokens()) {
						if (fieldNote.notes.length() > 0) {
							fieldNote.notes = fieldNote.notes + ",";
						}
						fieldNote.notes = fieldNote.notes + lineTokenizer.nextToken();
					}
				} else {
					// here we allow text without GCxxxxx type at beginning of line - just concatenate it to the previous fieldNote
					if (fieldNotes.size() == 0) {
						// A continuation line that comes before any note start is only logged and
						// then dropped.
						Logger.warn("GeocachingFieldNotes", "getFieldNotes() - 0 FN - should not happen!! (" + line + ")");
					} else {
						FieldNote fieldNote = (FieldNote) fieldNotes.get(fieldNotes.size() - 1);
						// Joining with a newline restores notes that spanned several lines inside
						// their quotes.
						fieldNote.notes = fieldNote.notes + "\n" + line;
					}
				}
			}
			// trim " at beginning and end of notes
			for (int i = 0; i < fieldNotes.size(); i++) {
				FieldNote fieldNote = (FieldNote) fieldNotes.get(i);
				// Exactly one quote is removed at each end; quotes inside the text stay. notes is
				// never null here, because every parsed note starts with "".
				if (fieldNote.notes.startsWith("\"")) {
					fieldNote.notes = fieldNote.notes.substring(1);
				}
				if (fieldNote.notes.endsWith("\"")) {
					fieldNote.notes = fieldNote.notes.substring(0, fieldNote.notes.length() - 1);
				}
			}
		}
		return fieldNotes;
	}

	/**
	 * Rewrites the whole file with the new note last, and does not check for duplicates.
	 */
	public static void addFieldNote(FieldNote fieldNoteToAdd) {
		ArrayList fieldNotes = loadFieldNotes();
		fieldNotes.add(fieldNoteToAdd);
		saveFieldNotes(fieldNotes);
	}
	
	/**
	 * indexToRemove counts only notes whose code matches, in file order. For example, with notes
	 * A, B, A and code A, index 1 removes the third note. An index out of range removes nothing,
	 * but the file is still rewritten.
	 */
	public static void removeFieldNote(String gcCode, int indexToRemove) {
		ArrayList fieldNotes = loadFieldNotes();
		ArrayList fieldNotesFiltered = new ArrayList();
		int i, count = 0;
		for (i = 0; i < fieldNotes.size(); i++) {
			FieldNote fieldNote = (FieldNote) fieldNotes.get(i);
			if (fieldNote.gcCode.equalsIgnoreCase(gcCode)) {
				if (indexToRemove != count) {
					fieldNotesFiltered.add(fieldNote);
				}
				count++;
			} else {
				fieldNotesFiltered.add(fieldNote);
			}
		}
		saveFieldNotes(fieldNotesFiltered);
	}

	/**
	 * A note's position in the returned list is the index that removeFieldNote expects for the
	 * same code.
	 */
	public static ArrayList findFieldNotes(String gcCode) {
		ArrayList fieldNotes = loadFieldNotes();
		ArrayList result = new ArrayList();
		for (int i = 0; i < fieldNotes.size(); i++) {
			if (((FieldNote) fieldNotes.get(i)).gcCode.equalsIgnoreCase(gcCode)) {
				result.add((FieldNote)fieldNotes.get(i));
			}
		}
		return result;
	}
	
	// private static methods //////////////////////////////////////////////////
	
	private static boolean isNoteStart(String line) {
		// Checks for the "GC" prefix (case-sensitive), at least three comma-separated tokens, at
		// least 16 date characters and the separators at positions 4, 7, 10 and 13. These checks
		// keep the substring calls in loadFieldNotes within range.
		if (!line.startsWith("GC")) {
			return false;
		}
		StringTokenizer lineTokenizer = new StringTokenizer(line, ",");
		if (lineTokenizer.countTokens() < 3) {
			return false;
		}
		lineTokenizer.nextToken();
		String date = lineTokenizer.nextToken();
		return date.length() >= 16 && date.charAt(4) == '-' && date.charAt(7) == '-'
				&& date.charAt(10) == 'T' && date.charAt(13) == ':';
	}

	private static void saveFieldNotes(ArrayList fieldNotes) {
		FileOutputStream outputStream = null;
		try {
			File file = new File(getFieldNotesFilePath());
			// Deleting and recreating the file leaves it holding this list only.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			// write a UTF-8 byte order mark first
			byte[] utf8Mark = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
			outputStream.write(utf8Mark);
			for (int i = 0; i < fieldNotes.size(); i++) {
				FieldNote fieldNote = (FieldNote) fieldNotes.get(i);
				// getBytes uses the platform charset, which is UTF-8 on Android and so matches the
				// mark.
				outputStream.write(fieldNote.toLogLine().getBytes());
			}
		}
		catch (Exception e) {
			// Failures are only logged. Because the old file was deleted first, only what was
			// written before the failure remains.
			Logger.error("GeocachingFieldNotes", "writeFieldNotes(" + fieldNotes + ")", e);
		}
		finally {
			StreamUtils.closeQuietly(outputStream);
		}
	}

	private static String readFieldNotesFile() {
		File file = new File(getFieldNotesFilePath());
		byte[] bytes = FileUtils.loadBytes2(file);
		// The first three bytes are dropped without checking that they are the mark; a file
		// holding only those three bytes reads as null, like a missing file.
		if (bytes != null && bytes.length > 3) {
			// skip the three bytes of the UTF-8 mark at the beginning of the file
			return new String(bytes, 3, bytes.length - 3);
		}
		return null;
	}
	
	private static String getFieldNotesFilePath() {
		return FileUtils.rootDirectory + "gcFieldNotes.txt";
	}
	
	// public methods //////////////////////////////////////////////////////////
	
	public String getNotes() {
		// Never returns null.
		return notes == null ? "" : notes;
	}

	public void setNotes(String notes) {
		// Null and empty input are both stored as "".
		if (notes == null || notes.length() == 0) {
			this.notes = "";
		} else {
			this.notes = notes;
		}
	}

	/**
	 * The date must come out as YYYY-MM-DDThh:mm, followed by Z, for isNoteStart and
	 * loadFieldNotes to accept the line on the next load. The notes are quoted so that
	 * loadFieldNotes can strip the quotes again.
	 */
	public String toLogLine() {
		StringBuffer sb = new StringBuffer();
		sb.append(gcCode);
		sb.append(",");
		sb.append(year);
		sb.append("-");
		sb.append(StreamUtils.padNumber(month, 0, 2));
		sb.append("-");
		sb.append(StreamUtils.padNumber(day, 0, 2));
		sb.append("T");
		sb.append(StreamUtils.padNumber(hour, 0, 2));
		sb.append(":");
		sb.append(StreamUtils.padNumber(minute, 0, 2));
		sb.append("Z,");
		// Any log type other than 0, 1, 2, 3 or 13 is written as "Found it" and therefore reads
		// back as 0.
		sb.append(GeocachingLog.logTypeToString(logType));
		sb.append(",");
		sb.append("\"");
		sb.append(notes);
		sb.append("\"");
		sb.append("\n");
		return sb.toString();
	}

	// object overrides
	public boolean equals(Object object) {
		if (object == null || !(object instanceof FieldNote)) {
			return false;
		}
		FieldNote other = (FieldNote) object;
		return (gcCode.equals(other.gcCode) && year == other.year && month == other.month && day == other.day && hour == other.hour && minute == other.minute
				&& logType == other.logType && notes.equals(other.notes));
	}

	/**
	 * Leaves out hour and minute.
	 */
	public String toString() {
		return gcCode + ", " + year + ", " + month + ", " + day + ", " + GeocachingLog.logTypeToString(logType) + ", " + notes;
	}
}
