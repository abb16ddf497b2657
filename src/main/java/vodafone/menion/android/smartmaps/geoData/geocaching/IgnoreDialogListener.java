package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener {
	final GeocachingScreen parent;
	
	IgnoreDialogListener(GeocachingScreen screen) {
		parent = screen;
	}

    /**
     * Does nothing, because an AlertDialog button dismisses the dialog itself.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
