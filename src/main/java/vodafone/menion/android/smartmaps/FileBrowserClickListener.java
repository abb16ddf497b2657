/*
 * Launches the FileBrowser activity for a result, limited to FileBrowser.geoExtensions through the
 * "filter" extra. The picked file comes back to the main activity's onActivityResult under request
 * code 10014.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.FileBrowser;
import vodafone.menion.android.smartmaps.utils.AppContext;

class FileBrowserClickListener implements View.OnClickListener {
	final BottomPanel owner;
	FileBrowserClickListener(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent fileIntent = new Intent(AppContext.getMainSmartMaps(), vodafone.menion.android.smartmaps.gui.FileBrowser.class);
		fileIntent.putExtra("filter", FileBrowser.geoExtensions);
		AppContext.getMainSmartMaps().startActivityForResult(fileIntent, 10014);
	}
}
