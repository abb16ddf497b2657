/*
 * Accepts files whose name ends in ".nmea", ignoring case, so "TRACK.NMEA" also matches.
 */
package vodafone.menion.android.smartmaps.gui.location;

import java.io.File;
import java.io.FileFilter;

class NmeaFileFilter implements FileFilter {

	final NmeaToggleListener toggle;

	NmeaFileFilter(final NmeaToggleListener toggle) {
		this.toggle = toggle;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.getName().toLowerCase().endsWith(".nmea");
	}

}
