/*
 * Starts the ItirinareScreen activity from the main map activity returned by AppContext. No extras
 * are put on the intent.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.ItirinareScreen;
import vodafone.menion.android.smartmaps.utils.AppContext;

class OpenItinerarieListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(AppContext.getMainSmartMaps(), ItirinareScreen.class);
		AppContext.getMainSmartMaps().startActivity(intent);
	}
}
