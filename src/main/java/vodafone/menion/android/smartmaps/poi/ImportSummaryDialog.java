/*
 * Builds and shows an info alert on the main screen that sums up the last import from the static
 * counters in PouImporter. PouImporter posts it to the UI thread once parsing finishes.
 */
package vodafone.menion.android.smartmaps.poi;

import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ImportSummaryDialog implements Runnable {

	@Override
	public void run() {
        // Each non-zero count adds its own line, and the no-data text is used only when both
        // counts are zero. For example, 3 points and 0 tracks give a single points line.
        String msg = "";
        if(PouImporter.importedPointCount > 0) msg += ResourceStrings.getStringOrDefault(R.string.imported_x_points, String.valueOf(PouImporter.importedPointCount)) + "\n";
        if(PouImporter.importedTrackCount > 0) msg += ResourceStrings.getStringOrDefault(R.string.imported_x_tracks, String.valueOf(PouImporter.importedTrackCount)) + "\n";
        if(PouImporter.importedPointCount == 0 && PouImporter.importedTrackCount == 0) msg += ResourceStrings.getString2(R.string.qei_no_data_imported);
        
        new AlertDialog.Builder(AppContext.getMainSmartMaps()).setTitle(ResourceStrings.getString2(R.string.info)).setMessage(msg)
        .setPositiveButton(ResourceStrings.getString2(R.string.ok), new ImportSummaryOkListener(this)).show();
	}
}
