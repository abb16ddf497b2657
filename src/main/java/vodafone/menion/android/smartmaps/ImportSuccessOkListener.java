/*
 * OK handler of the import-success dialog: opens TrackListScreen with show set to true, then calls
 * destroyImportThread2 on the activity reached through the dialog's TrackImportRunnable, so that
 * clean-up waits for the user's confirmation.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;
import android.content.Intent;

import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ImportSuccessOkListener implements android.content.DialogInterface.OnClickListener {

	final ImportSuccessDialog isd;

	ImportSuccessOkListener(ImportSuccessDialog isd) {
		this.isd = isd;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent i = new Intent(AppContext.getMainSmartMaps(), TrackListScreen.class);
		i.putExtra("show", true);
		AppContext.getMainSmartMaps().startActivity(i);
		isd.tb.activity.destroyImportThread2();
	}

}
