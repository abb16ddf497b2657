/*
 * Makes the same FileBrowser launch as FileBrowserClickListener but with request code 10003. The
 * distinct code lets the main activity's onActivityResult tell this result apart from the 10014
 * one.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class FileBrowserSaveClickListener implements View.OnClickListener {
	final BottomPanel owner;
	FileBrowserSaveClickListener(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent fileIntent = new Intent(AppContext.getMainSmartMaps(), vodafone.menion.android.smartmaps.gui.FileBrowser.class);
		fileIntent.putExtra("filter", vodafone.menion.android.smartmaps.gui.FileBrowser.geoExtensions);
		AppContext.getMainSmartMaps().startActivityForResult(fileIntent, 10003);
	}
}
