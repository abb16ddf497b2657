/*
 * Fills the satellite screen's four text views with labelled latitude, longitude, altitude and
 * accuracy.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.location.Location;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class LocationTextUpdater implements Runnable {

	final SatelliteScreen screen;

	/**
	 * Set in the constructor, so each run shows that same snapshot and not the newest fix.
	 */
	private final Location location;

	LocationTextUpdater(SatelliteScreen screen, Location location) {
		this.screen = screen;
		this.location = location;
	}

	@Override
	public void run() {
		((TextView) screen.findViewById(R.id.layoutSatelliteScreenTextView01)).setText(screen.getString(R.string.latitude)
				+ ": " + StreamUtils.formatLatitude(location.getLatitude()));
		((TextView) screen.findViewById(R.id.layoutSatelliteScreenTextView02)).setText(screen.getString(R.string.longitude)
				+ ": " + StreamUtils.formatLongitude(location.getLongitude()));
		((TextView) screen.findViewById(R.id.layoutSatelliteScreenTextView03)).setText(screen.getString(R.string.altitude)
				+ ": " + StreamUtils.formatAltitude(location.getAltitude()));
		((TextView) screen.findViewById(R.id.layoutSatelliteScreenTextView04)).setText(screen.getString(R.string.accuracy)
				+ ": " + StreamUtils.formatLength(location.getAccuracy(), false));
	}

}
