/*
 * Dialog button listener that does nothing. The button closes the dialog on its own.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final GeoData owner;

	NoOpClickListener(GeoData owner) {
		this.owner = owner;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
    	
    }
}
