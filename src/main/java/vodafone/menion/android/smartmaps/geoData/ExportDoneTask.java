/*
 * Runs on the UI thread as the last step of a track export. It closes the export's progress dialog
 * and shows a short toast. The toast text is the localized export message filled in with the
 * track's name, for example announcing that a track named "Morning ride" was exported.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.ProgressDialog;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class ExportDoneTask implements Runnable {
	final ExportCallback callback;
	private final ProgressDialog pd;
	private final TrackListScreen screen;
	private final GpsTrack track;

	ExportDoneTask(final ExportCallback callback, final ProgressDialog pd, final TrackListScreen screen, final GpsTrack track) {
		this.callback = callback;
		this.pd = pd;
		this.screen = screen;
		this.track = track;
	}

	@Override
	public void run() {
		pd.dismiss();
		Toast.makeText(screen, ResourceStrings.getStringOrDefault(R.string.track_x_exported, track.getName()), Toast.LENGTH_SHORT).show();
	}
}
