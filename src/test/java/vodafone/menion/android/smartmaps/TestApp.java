package vodafone.menion.android.smartmaps;

import android.location.Location;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/** What several tests set up alike: a fresh app over a temporary root folder, and waypoints. */
public final class TestApp {

	/** The managers are static and outlive a test; the navigator's beep needs a playable clip. */
	public static void fresh(TemporaryFolder tmp) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
	}

	/** A waypoint whose id is made from its position, as the location picker makes them. */
	public static Waypoint point(String name, double lat, double lon) {
		Waypoint w = new Waypoint(name);
		Location l = new Location("test");
		l.setLatitude(lat);
		l.setLongitude(lon);
		w.setLocation(l, true);
		return w;
	}
}
