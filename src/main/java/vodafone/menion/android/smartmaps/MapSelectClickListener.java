/*
 * On click, starts the MapSelectQuick activity from the main activity; it uses plain
 * startActivity, so no result is delivered back to the caller.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.MapSelectQuick;
import vodafone.menion.android.smartmaps.utils.AppContext;

class MapSelectClickListener implements View.OnClickListener {
	final BottomPanel owner;
	MapSelectClickListener(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent inten = new Intent(AppContext.getMainSmartMaps(), MapSelectQuick.class);
		AppContext.getMainSmartMaps().startActivity(inten);
	}
}
