/*
 * Robolectric tests of the LocationState held by AppContext. Fixes go in through processLocation
 * or updateLocation and reach Recorder listeners, which append their names to one shared static
 * list, so a test can check the order in which fixes were delivered. setUp builds a MainSmartMaps
 * activity and registers it before it reads the state. tearDown clears the current activity and
 * releases AppContext so that nothing carries over into the next test. The tests check priority
 * order, the altitude offset and trip distance, how poor GPS fixes and speed spikes are filtered,
 * simulation mode, and how GpsConnectionService is started and stopped.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class LocationStateTest {

    /**
     * This list is static, so every Recorder writes to the same one and its contents outlive a
     * single test. That is why setUp clears it.
     */
    static final List<String> calls = new ArrayList<String>();
    MainSmartMaps main;
    LocationState state;

    /**
     * A test listener that keeps each delivered fix in order and adds its name to calls, so the
     * assertions can check both content and delivery order.
     */
    static class Recorder implements LocationChangeListener {
        final String name;
        final int priority;
        final List<Location> fixes = new ArrayList<Location>();
        ArrayList satellites;

        Recorder(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        public void onSatellitesChanged(int type, ArrayList satList) {
            satellites = satList;
        }

        public void onProviderStatus(String provider, int status, Bundle extras) {
        }

        /**
         * Each delivery adds one entry to calls and one to fixes. The two fixes and two listeners
         * in the first test therefore give four names.
         */
        public void onLocationChanged2(Location loc) {
            calls.add(name);
            fixes.add(loc);
        }

        /**
         * The first test registers priority 3 before priority 1 and still expects priority 1 to be
         * called first, so LocationState must order listeners by this value.
         */
        public int getPriority() {
            return priority;
        }
    }

    /**
     * Longitude is fixed, so the distance between two fixes depends only on latitude. The time is
     * in milliseconds.
     */
    static Location fix(String provider, double lat, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(14.4167);
        l.setTime(time);
        return l;
    }

    @Before
    public void setUp() {
        // The list is static and must be emptied first, or names from an earlier test would break
        // the order assertions.
        calls.clear();
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainSmartMaps.class).get();
        AppContext.setMainSmartMaps(main);
        // The state is read only after the activity is registered, because AppContext builds it in
        // that context.
        state = AppContext.getLocationState();
    }

    @After
    public void tearDown() {
        Settings.setCurrentActivity(null);
        AppContext.release();
    }

    @Test
    public void fixesReachListenersByPriorityWithAltitudeOffsetAndTripDistance() {
        Recorder late = new Recorder("late", 3);
        Recorder early = new Recorder("early", 1);
        state.addLocationListener(late);
        state.addLocationListener(early);
        state.setAltitudeOffset(10);
        // Trip distance is read through a static getter, so the test keeps the starting value and
        // checks only the increase.
        float trip = LocationState.getTripDistance();

        Location first = fix(LocationManager.GPS_PROVIDER, 50.0833, 1000);
        first.setAltitude(100);
        state.processLocation(first);
        // about 111 m north of the stored last location, 10 s later
        state.processLocation(fix(LocationManager.GPS_PROVIDER, 50.0843, 11000));

        // Each of the two fixes goes to early (priority 1) before late (priority 3), even though
        // late was registered first.
        assertEquals("[early, late, early, late]", calls.toString());
        // The first fix has altitude 100 and the offset is 10, so 100 + 10 = 110 reaches the
        // listener.
        assertEquals(110, early.fixes.get(0).getAltitude(), 1e-9);
        assertEquals(50.0843, state.getLastLocation().getLatitude(), 1e-9);
        // The fixes differ by 0.001 degrees of latitude, which is about 111 m. A tolerance of 2 m
        // allows for the earth model.
        assertEquals(111, LocationState.getTripDistance() - trip, 2);
    }

    @Test
    public void poorGpsFixDoesNotReplaceNetworkFixAndSpeedSpikeIsHeldBack() {
        Location net = fix(LocationManager.NETWORK_PROVIDER, 50.1, 1000);
        net.setAccuracy(20);
        state.processLocation(net);
        Location poor = fix(LocationManager.GPS_PROVIDER, 50.2, 2000);
        poor.setAccuracy(50);
        state.processLocation(poor);
        // Once a network fix with 20 m accuracy is held, a GPS fix with 50 m accuracy is dropped
        // and the last location stays at 50.1.
        assertEquals(50.1, state.getLastLocation().getLatitude(), 1e-9);

        // With 40 m accuracy this GPS fix is accepted, and it sets the reference speed of 40 for
        // the spike check that follows.
        Location good = fix(LocationManager.GPS_PROVIDER, 50.2, 3000);
        good.setAccuracy(40);
        good.setSpeed(40);
        state.processLocation(good);
        Location spike = fix(LocationManager.GPS_PROVIDER, 50.2, 4000);
        spike.setSpeed(120);
        state.processLocation(spike);
        // One jump from 40 to 120 is held back, so the last location keeps speed 40.
        assertEquals(40, state.getLastLocation().getSpeed(), 1e-6);
        Location again = fix(LocationManager.GPS_PROVIDER, 50.2, 5000);
        again.setSpeed(120);
        state.processLocation(again);
        // A second 120 in a row is taken as real and accepted.
        assertEquals(120, state.getLastLocation().getSpeed(), 1e-6);
    }

    @Test
    public void updateLocationDispatchesTheGivenLocationAndSimulationFiltersProviders() {
        Recorder listener = new Recorder("l", 1);
        state.addLocationListener(listener);

        // updateLocation delivers a fix from any provider name straight to listeners, and it does
        // not switch GPS mode on.
        state.updateLocation(fix("bla", 49.5, 1000));
        assertEquals(49.5, listener.fixes.get(listener.fixes.size() - 1).getLatitude(), 1e-9);
        assertFalse(state.isGpsMode());

        state.setSimulated(true);
        int before = listener.fixes.size();
        // In simulation mode a real GPS fix passed to processLocation is not delivered at all.
        state.processLocation(fix(LocationManager.GPS_PROVIDER, 48.0, 2000));
        assertEquals(before, listener.fixes.size());
        state.updateLocation(fix("SIMULATE_LOCATION", 48.5, 3000));
        Location last = listener.fixes.get(listener.fixes.size() - 1);
        assertEquals(48.5, last.getLatitude(), 1e-9);
        // The simulated fix arrives with its provider rewritten to GPS_PROVIDER.
        assertEquals(LocationManager.GPS_PROVIDER, last.getProvider());
    }

    @Test
    public void startGpsStartsThePlatformServiceOrAsksForSettings() {
        // The current activity has to be set before startGps. The secure setting that lists gps as
        // an allowed provider makes this test take the branch that starts the service.
        Settings.setCurrentActivity(main);
        android.provider.Settings.Secure.putString(main.getContentResolver(),
                android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        state.startGps();
        // Robolectric records startService calls on the activity, so the next started intent shows
        // which service startGps launched.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(GpsConnectionService.class.getName(), started.getComponent().getClassName());
        assertTrue(state.isGpsMode());

        // resetGps leaves GPS mode and stops the same service. That stop is recorded as the next
        // stopped service.
        state.resetGps();
        assertFalse(state.isGpsMode());
        assertEquals(GpsConnectionService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pauseWithoutListenersSwitchesGpsOffUntilOneRegisters() {
        Settings.setCurrentActivity(main);
        state.startGps();
        // The activity is cleared after GPS starts. Because no listener is registered, the pause
        // task has nothing keeping GPS on.
        Settings.setCurrentActivity(null);

        // The task is run directly on the test thread, so its effect can be checked right away.
        new ActivityPauseTask(state).run();
        assertFalse(state.isGpsMode());

        Settings.setCurrentActivity(main);
        // The activity is set again before a listener is added. Adding the listener switches GPS
        // back on.
        state.addLocationListener(new Recorder("l", 1));
        assertTrue(state.isGpsMode());
    }
}
