/*
 * Opens the legend screen when the legend config file exists; otherwise it asks whether the
 * missing data should be downloaded.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.LegendScreen;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

class LegendClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Existence of this file under SmartMapsStorage is the only test. Its content is not read
		// here.
		if (SmartMapsStorage.getFile("/config/legend.xml").exists()) {
			// Show the legend screen
			Intent intent = new Intent(Settings.getCurrentActivity(), LegendScreen.class);
			Settings.getCurrentActivity().startActivity(intent);
		} else {
			// Show dialog, that it is needed to download data
			GuiDialogs.showQuestion(Settings.getCurrentActivity(), R.string.qei_no_legend_required_data,
					new LegendDownloadDialogListener(this));
		}
	}
}
