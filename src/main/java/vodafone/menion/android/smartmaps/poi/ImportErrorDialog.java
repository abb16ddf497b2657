/*
 * Shows an alert on the main screen saying the import file could not be created, with an OK button
 * wired to ImportErrorOkListener. PouImporter posts it to the UI thread as a Runnable.
 */
package vodafone.menion.android.smartmaps.poi;

import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ImportErrorDialog implements Runnable {

	@Override
	public void run() {
        new AlertDialog.Builder(AppContext.getMainSmartMaps()).setTitle(ResourceStrings.getString2(R.string.error)).setMessage(ResourceStrings.getString2(R.string.qei_cannot_create_file_for_import))
        .setPositiveButton(ResourceStrings.getString2(R.string.ok), new ImportErrorOkListener(this)).show();
	}

}
