/*
 * Starts the simulation with the file the user tapped in the NMEA file list. The position `which`
 * indexes the same vector the list was built from, so item 2 maps to nmeaFiles.get(2).
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.content.DialogInterface;

import java.io.File;
import java.util.Vector;

import vodafone.menion.android.smartmaps.utils.AppContext;

class NmeaFileItemClickListener implements DialogInterface.OnClickListener {

	final NmeaFileChooserListener chooser;
	private final Vector<File> nmeaFiles;

	NmeaFileItemClickListener(final NmeaFileChooserListener chooser, final Vector<File> nmeaFiles) {
		this.chooser = chooser;
		this.nmeaFiles = nmeaFiles;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppContext.getLocationState().startSimulation(nmeaFiles.get(which));
	}


}
