/*
 * Robolectric tests for GpsConnectionService, which takes platform location, GNSS status and NMEA
 * callbacks and forwards them to LocationState. setUp grants ACCESS_FINE_LOCATION and enables the
 * GPS provider on the shadow LocationManager before it creates and starts the service. A
 * LocationStateTest.Recorder collects what LocationState passes on. The tests check that the
 * altitude from an earlier GGA sentence replaces the location's own altitude, that satellite
 * fields are copied, that parseNmea returns null for RMC and for a GGA without a position, and
 * that destroy stops further locations from reaching the listener.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GpsConnectionServiceTest {

    LocationStateTest.Recorder listener = new LocationStateTest.Recorder("l", 1);
    ShadowLocationManager platform;
    ServiceController<GpsConnectionService> service;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        MainSmartMaps main = Robolectric.buildActivity(MainSmartMaps.class).get();
        AppContext.setMainSmartMaps(main);
        Settings.setCurrentActivity(main);
        AppContext.getLocationState().addLocationListener(listener);
        // The permission and the enabled provider are set before the service is created and
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        platform = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        platform.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(GpsConnectionService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        Settings.setCurrentActivity(null);
        AppContext.release();
    }

    @Test
    public void platformFixesSatellitesAndNmeaAltitudeReachLocationState() {
        // The NMEA sentence is sent first, so its altitude of 245.5 m is held when the location
        // with altitude 200 arrives.
        platform.simulateNmeaMessage("$GPGGA,120000,5005.000,N,01425.000,E,1,08,0.9,245.5,M,46.9,M,,*4F", 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.0833);
        fix.setLongitude(14.4167);
        fix.setAltitude(200);
        platform.simulateLocation(fix);
        platform.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 38f, 45f, 120f, true, true, true, false, 0, false, 0)
                .build());
        // Callbacks arrive through the main looper, so it is idled before the recorder is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The newest recorded location is the one checked.
        Location got = listener.fixes.get(listener.fixes.size() - 1);
        assertEquals(50.0833, got.getLatitude(), 1e-9);
        assertEquals(245.5, got.getAltitude(), 1e-9);
        GpsSatellite2 satellite = (GpsSatellite2) listener.satellites.get(0);
        assertEquals(12, satellite.getPrn().intValue());
        // The SNR of 38f is read back as an int.
        assertEquals(38, satellite.getSnr());
        assertEquals(120f, satellite.getAzimuth(), 1e-6);
    }

    @Test
    public void nmeaParsingKeepsOnlyGgaAltitude() {
        // Field 9 of GGA, counted after $GPGGA, holds the altitude in metres, here 245.5.
        assertEquals(245.5, GpsConnectionService.parseNmea("$GPGGA,120000,5005.000,N,01425.000,E,1,08,0.9,245.5,M,46.9,M,,*47").getAltitude(), 1e-9);
        assertNull(GpsConnectionService.parseNmea("$GPRMC,120000,A,5005.000,N,01425.000,E,0.0,0.0,010120,,*00"));
        // A GGA with empty latitude and longitude and fix quality 0 gives null.
        assertNull(GpsConnectionService.parseNmea("$GPGGA,120000,,,,,0,00,,,M,,M,,*00"));
    }

    @Test
    public void destroyStopsTheUpdates() {
        service.destroy();
        // The count is taken after destroy, and a later simulated location must not add to it.
        int before = listener.fixes.size();
        platform.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, listener.fixes.size());
    }
}
