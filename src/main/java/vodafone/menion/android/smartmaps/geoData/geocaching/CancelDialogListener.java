/*
 * Click handler for a dialog button that does nothing and leaves closing to the dialog itself.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;
	
	CancelDialogListener(GeocachingScreen screen) {
		parent = screen;
	}
	
    public void onClick(DialogInterface myDialog, int myInt) {
    }
}
