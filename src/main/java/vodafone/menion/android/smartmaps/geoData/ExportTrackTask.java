/*
 * Runs on a worker thread that the track menu's export choice starts. It reloads the whole track
 * from its file path through GpsTrack.loadInBackground. The ExportCallback it supplies exports the
 * track and closes the progress dialog that is passed in.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.ProgressDialog;

import java.io.File;

import vodafone.menion.android.smartmaps.gui.TrackListScreen;

class ExportTrackTask implements Runnable {
	final TrackMenuListener callback;
	private final TrackListScreen screen;
	private final GpsTrack track;
	private final ProgressDialog pd;

	ExportTrackTask(final TrackMenuListener callback, final TrackListScreen screen, final GpsTrack track, final ProgressDialog pd) {
		this.callback = callback;
		this.screen = screen;
		this.track = track;
		this.pd = pd;
	}

	@Override
	public void run() {
		final File f = new File(track.filePath);
		GpsTrack.loadInBackground(screen, f, new ExportCallback(this, screen, pd));
	}
}
