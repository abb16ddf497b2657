/*
 * Shows the info dialog for a loaded track; TrackInfoCallback posts it to the UI thread.
 */
package vodafone.menion.android.smartmaps.geoData;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

class ShowTrackInfoTask implements Runnable {
	final TrackInfoCallback owner;
	private final GpsTrack track;
	private final TrackListScreen screen;

	ShowTrackInfoTask(final TrackInfoCallback owner, final GpsTrack track, final TrackListScreen screen) {
		this.owner = owner;
		this.track = track;
		this.screen = screen;
	}

	@Override
	public void run() {
		// A null track means the file could not be read, so no dialog appears.
		if (track == null) {
			return;
		}
		// The dialog is built from the track that smoothAltitudes returns, not from the raw one.
		final GpsTrack gt = GeoUtils.smoothAltitudes(track);
		gt.showInfoDialog2(screen, ImageUtils.loadBitmap(R.drawable.ic_track), null);
	}
}
