/*
 * Click handler for the close button of the NMEA file list dialog; its body does nothing.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final NmeaFileChooserListener chooser;

	DismissClickListener(final NmeaFileChooserListener chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
