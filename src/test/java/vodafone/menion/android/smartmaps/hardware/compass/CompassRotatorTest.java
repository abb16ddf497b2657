/*
 * Robolectric tests for the compass rotator, which sends bearing, pitch and roll to
 * RotationListener callbacks. setUp builds a MainSmartMaps and a MapContentController, wraps an
 * inflated action_bar_main from a started host activity in an ActionBarHelper, and sets a 480 by
 * 800 display. One test enables the compass sensor setting, feeds a slow location so the heading
 * comes from the orientation sensor, and sends a shadow sensor event. The other disables the
 * setting and checks that the GPS bearing of a fast location reaches the listener.
 */
package vodafone.menion.android.smartmaps.hardware.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import vodafone.menion.android.smartmaps.ActionBarHelper;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class CompassRotatorTest {

    /**
     * Last values received by the listener, in the order bearing, pitch, roll; null until the
     * first callback.
     */
    float[] last;
    RotationListener listener = new RotationListener() {
        public void onOrientationChanged(float bearing, float pitch, float roll) {
            last = new float[] {bearing, pitch, roll};
        }
    };
    MainSmartMaps main;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainSmartMaps.class).get();
        AppContext.setMainSmartMaps(main);
        AppContext.setMapView(new MapContentController());
        // The action bar comes from a separately started activity, because main is only built, and
        // the helper is then assigned onto main.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBar bar = host.getActionBar();
        bar.setCustomView(host.getLayoutInflater().inflate(R.layout.action_bar_main, null));
        main.actionBarHelper = new ActionBarHelper(bar);
        // portrait phone, as CustomActivity stores it
        AppSettings.displayWidth = 480;
        AppSettings.displayHeight = 800;
    }

    @After
    public void tearDown() {
        AppContext.release();
    }

    private static Location fix(float speed, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(50.08);
        l.setLongitude(14.41);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void orientationSensorTurnsListenersWhileSlow() {
        ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // Registering the orientation sensor with the shadow manager lets the rotator find it and
        // listen to it.
        sensors.addSensor(orientation);
        Settings.setBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true);
        // a slow fix hands the heading to the compass sensor
        AppContext.getLocationState().processLocation(fix(1, 0));

        AppContext.getCompassRotator().addListener2(listener);
        // The event values 100, 5 and 3 are read as bearing, pitch and roll.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {100, 5, 3}).build());

        // Bearing and pitch pass through unchanged on the 480 by 800 portrait display, and roll is
        // not checked.
        assertEquals(100, last[0], 1e-6);
        assertEquals(5, last[1], 1e-6);
    }

    @Test
    public void withoutCompassSensorTheGpsBearingTurnsListeners() {
        Settings.setBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", false);
        AppContext.getCompassRotator().addListener2(listener);
        // Adding the listener calls it at once with bearing 0, before any location arrives.
        assertEquals(0, last[0], 1e-6);

        // At speed 20, the location's bearing of 45 is what turns the listener.
        AppContext.getLocationState().processLocation(fix(20, 45));

        assertEquals(45, last[0], 1e-6);
    }
}
