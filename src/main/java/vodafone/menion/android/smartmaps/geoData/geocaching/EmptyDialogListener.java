/*
 * Dialog click handler whose body is empty; it holds the screen reference and takes no action.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;

	EmptyDialogListener(GeocachingScreen screen) {
		parent = screen;
	}

    public void onClick(DialogInterface myDialog, int myInt) {
    }
}
