/*
 * Robolectric tests for guiding, covering Navigator leading to one Waypoint and TrackGuide moving
 * along a GpsTrack. setUp gives ShadowMediaPlayer an empty MediaInfo for every data source so
 * MediaPlayer sources resolve in the test, and sets MapContentController.currentLocation to 50.0,
 * 14.4. Navigator pushes the target name, bearing and distance to a GuideListener, and the test
 * keeps the last values in its fields. stop() resets those values and removes the map item.
 */
package vodafone.menion.android.smartmaps.guiding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    /**
     * Last values passed to onGuideUpdate, overwritten on every update.
     */
    String name;
    float bearing;
    double distance;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        MapContentController.currentLocation = at(50.0);
    }

    @After
    public void tearDown() {
        AppContext.release();
    }

    /**
     * All test points share longitude 14.4, so bearings are due north and distances depend only on
     * latitude.
     */
    static Location at(double lat) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(14.4);
        return l;
    }

    static Waypoint waypoint(double lat) {
        Waypoint wp = new Waypoint("wp" + lat);
        wp.setLocation(at(lat), false);
        return wp;
    }

    @Test
    public void guidingToAPointReportsBearingAndDistanceUntilStopped() {
        AppContext.getLocationState().updateLocation(at(50.0));
        Navigator navigator = AppContext.getGuidingHelper();
        navigator.addListener(new GuideListener() {
            public void onGuideUpdate(String targetName, float b, double d) {
                name = targetName;
                bearing = b;
                distance = d;
            }
        });
        Waypoint target = waypoint(50.01);
        navigator.guideTo(target);

        assertSame(target, navigator.getTarget());
        assertEquals("wp50.01", name);
        // The target is straight north of the current position, so the bearing is 0.
        assertEquals(0, bearing, 0.5);
        // 0.01 degree of latitude at about 111,200 m per degree gives 1112 m, checked within 5 m.
        assertEquals(1112, distance, 5);
        assertNotNull(AppContext.getMapItemManager().getItem("mapNavigationItem"));

        navigator.stop();
        // stop() sends a null name and zero distance to the listener and removes
        // mapNavigationItem.
        assertNull(name);
        assertEquals(0, distance, 0);
        assertNull(AppContext.getMapItemManager().getItem("mapNavigationItem"));
    }

    @Test
    public void trackGuideAdvancesOnlyOncePastTheWaypoint() {
        GpsTrack track = new GpsTrack();
        track.addItem(waypoint(50.0));
        track.addItem(waypoint(50.01));
        track.addItem(waypoint(50.02));
        TrackGuide guide = new TrackGuide(track);

        // 49.9995 lies before waypoint 0 at 50.0, so waypoint 0 stays the target.
        guide.update(at(49.9995));
        assertEquals("Waypoint 0", guide.getName());
        guide.update(at(50.0005));
        // 50.0005 has passed waypoint 0, so the guide moves to waypoint 1 and no further.
        assertEquals("Waypoint 1", guide.getName());
        // The distance to 50.01 is 0.0095 degree, about 0.0095 * 111,200 = 1057 m.
        assertEquals(1057, guide.getDistance(), 5);
    }
}
