/*
 * Receives a fully loaded track on the loader's thread and exports it as GPX there. It then queues
 * a UI-thread task that closes the progress dialog and reports the export.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.ProgressDialog;

import vodafone.menion.android.smartmaps.gui.TrackListScreen;

class ExportCallback extends GeoVisitor {
	final ExportTrackTask task;
	private final TrackListScreen screen;
	private final ProgressDialog pd;

	ExportCallback(final ExportTrackTask task, final TrackListScreen screen, final ProgressDialog pd) {
		this.task = task;
		this.screen = screen;
		this.pd = pd;
	}

	@Override
	public void visit(final GpsTrack track) {
		// A null track reaches here when the file's header could not be read. In that case only
		// the dialog is closed.
		if (track == null) {
			pd.dismiss();
			return;
		}
		track.exportGpx();
		screen.runOnUiThread(new ExportDoneTask(this, pd, screen, track));
	}
}
