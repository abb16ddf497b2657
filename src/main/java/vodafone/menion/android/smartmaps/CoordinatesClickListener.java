/*
 * On click, opens the coordinate-entry screen over the main activity via
 * GetCoordinates.startCoordinatesActivity, passing code 10103, the localized save_point string as
 * the title, and the flags false and true.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.GetCoordinates;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class CoordinatesClickListener implements View.OnClickListener {
	final BottomPanel owner;
	CoordinatesClickListener(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		GetCoordinates.startCoordinatesActivity(AppContext.getMainSmartMaps(), 
				10103, 
				ResourceStrings.getString2(R.string.save_point), 
				false, 
				true);
	}
}
