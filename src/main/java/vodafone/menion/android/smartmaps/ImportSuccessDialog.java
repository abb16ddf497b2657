/*
 * Posted to the UI thread by TrackImportRunnable after tracks are imported; shows the
 * import-success info dialog on the main activity from AppContext, with OK handled by
 * ImportSuccessOkListener.
 */
package vodafone.menion.android.smartmaps;

import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ImportSuccessDialog implements Runnable {

	final TrackImportRunnable tb;

	ImportSuccessDialog(TrackImportRunnable tb) {
		this.tb = tb;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(AppContext.getMainSmartMaps()).setTitle(ResourceStrings.getString2(R.string.info))
				.setMessage(ResourceStrings.getString2(R.string.import_success)).setPositiveButton(ResourceStrings.getString2(R.string.ok), new ImportSuccessOkListener(this)).show();
	}

}
