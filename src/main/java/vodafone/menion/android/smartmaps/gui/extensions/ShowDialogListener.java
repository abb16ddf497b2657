/*
 * Click handler that opens the main map activity's managed dialog with id 3.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class ShowDialogListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		AppContext.getMainSmartMaps().showDialog(3);
	}
}
