/*
 * Dialog click listener that ignores every click, for buttons that need a listener but no action.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing
	}
}
