/*
 * Robolectric tests for SatelliteScreen, started after AppContext holds a MainSmartMaps and
 * FileUtils.rootDirectory points at the app's files directory. The first test pushes a satellite
 * table and a location into LocationState and, after idling the looper, checks that the screen's
 * text views show the count and the latitude. The second writes an NMEA log into the cache folder,
 * taps the GPS toggle, accepts the dialog that appears, and checks that GPS mode turns on, then
 * off with a second tap.
 */
package vodafone.menion.android.smartmaps.gui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.hardware.location.GpsSatellite2;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SatelliteScreenTest {

    SatelliteScreen screen;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
        // The root is set before the screen starts and ends with a slash, because the second test
        // appends "cache/" to it directly.
        FileUtils.rootDirectory = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/";
        screen = Robolectric.buildActivity(SatelliteScreen.class).setup().get();
    }

    @After
    public void tearDown() {
        Settings.setCurrentActivity(null);
        AppContext.release();
    }

    /**
     * Reads the current text of a TextView on the screen by its id.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSatellitesAndPositionFromLocationState() {
        Hashtable table = new Hashtable();
        // Two entries in the table give the satellite count of 2 checked below.
        table.put(1, new GpsSatellite2());
        table.put(2, new GpsSatellite2());
        AppContext.getLocationState().notifySatellitesFromTable(table);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.5);
        fix.setLongitude(14.25);
        AppContext.getLocationState().processLocation(fix);
        // Idles the main looper so that posted updates reach the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.satellites) + ": 2", text(R.id.layoutSatelliteScreenTextView05));
        assertTrue(text(R.id.layoutSatelliteScreenTextView01).startsWith(screen.getString(R.string.latitude) + ": "));
        // Only the whole degrees are checked, so the assertion holds whatever the latitude format.
        assertTrue(text(R.id.layoutSatelliteScreenTextView01).contains("50"));
    }

    @Test
    public void gpsToggleOffersTheNmeaLogAndSwitchesOff() throws Exception {
        File cache = new File(FileUtils.rootDirectory + "cache/");
        // mkdirs creates cache/ under the root so the log file can be written there.
        cache.mkdirs();
        FileWriter writer = new FileWriter(new File(cache, "trip.nmea"));
        writer.write("$GPRMC,120000,A,5005.000,N,01425.000,E,10.0,90.0,010120,,*16\r\n");
        writer.close();
        ToggleButton gps = (ToggleButton) screen.findViewById(R.id.btn_gps_hardware);

        gps.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog is what turns GPS mode on, and the idle that follows lets that
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppContext.getLocationState().isGpsMode());

        gps.performClick();
        // The second tap switches off at once, with no dialog and no idle.
        assertFalse(AppContext.getLocationState().isGpsMode());
    }
}
