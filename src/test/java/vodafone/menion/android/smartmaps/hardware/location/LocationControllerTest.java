/*
 * Robolectric tests for LocationController, the NMEA receiver that turns text from a stream or
 * Bluetooth source into locations and satellites for LocationState, and for LocationState
 * replaying an NMEA log file. Locations reach the Recorder through the main looper, so the helper
 * that reads the newest one idles the looper first. The tests cover sentences split across reads,
 * negative signs for south and west, dropping a sentence whose checksum no longer matches,
 * connecting to a bonded Bluetooth device when that setting is on, and simulation from a file.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.Location;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashSet;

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
public class LocationControllerTest {

    /**
     * GGA gives altitude 245.5, and RMC gives position 5005.000 N 01425.000 E, speed 10.0 knots
     * and course 90.0.
     */
    static final String GGA = "$GPGGA,120000,5005.000,N,01425.000,E,1,08,0.9,245.5,M,46.9,M,,*4F\r\n";
    static final String RMC = "$GPRMC,120000,A,5005.000,N,01425.000,E,10.0,90.0,010120,,*16\r\n";
    /**
     * Same format, but south and west, with 06 minutes of latitude and zero speed and course.
     */
    static final String RMC_SW = "$GPRMC,120001,A,5006.000,S,01425.000,W,0.0,0.0,010120,,*13\r\n";

    LocationStateTest.Recorder listener = new LocationStateTest.Recorder("l", 1);

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        MainSmartMaps main = Robolectric.buildActivity(MainSmartMaps.class).get();
        AppContext.setMainSmartMaps(main);
        Settings.setCurrentActivity(main);
        AppContext.getLocationState().addLocationListener(listener);
    }

    @After
    public void tearDown() {
        Settings.setCurrentActivity(null);
        AppContext.release();
    }

    /**
     * Idles the main looper, then returns the newest recorded location.
     */
    private Location lastFix() {
        shadowOf(Looper.getMainLooper()).idle();
        return listener.fixes.get(listener.fixes.size() - 1);
    }

    @Test
    public void receiverTextSplitAcrossReadsGivesFixesAndSatellites() {
        LocationController receiver = new LocationController();
        String text = GGA + RMC + "$GPGSV,2,1,05,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45*78\r\n"
                + "$GPGSV,2,2,05,24,30,050,30*4F\r\n";
        // The cuts at 50 and 90 fall inside sentences, so the controller must keep the partial
        // text between calls.
        receiver.processData(text.substring(0, 50));
        receiver.processData(text.substring(50, 90));
        receiver.processData(text.substring(90));

        Location fix = lastFix();
        // Coordinates are ddmm.mmm, so 5005.000 is 50 degrees plus 5/60, which is 50.0833.
        assertEquals(50 + 5 / 60.0, fix.getLatitude(), 1e-9);
        assertEquals(14 + 25 / 60.0, fix.getLongitude(), 1e-9);
        assertEquals(245.5, fix.getAltitude(), 1e-9);
        // 10.0 knots times 0.514444 m/s per knot gives 5.14444 m/s.
        assertEquals(5.14444, fix.getSpeed(), 1e-4);
        assertEquals(90, fix.getBearing(), 1e-6);
        // The GSV header announces 5 satellites over 2 sentences, four in the first and one in the
        // second.
        assertEquals(5, listener.satellites.size());
    }

    @Test
    public void southWestIsNegativeAndBadChecksumsAreDropped() {
        LocationController receiver = new LocationController();
        receiver.processData(RMC_SW);
        // S makes the latitude negative: -(50 + 6/60).
        assertEquals(-(50 + 6 / 60.0), lastFix().getLatitude(), 1e-9);
        assertEquals(-(14 + 25 / 60.0), lastFix().getLongitude(), 1e-9);

        int count = listener.fixes.size();
        // Changing one digit keeps the old *16 checksum, which no longer matches, so the sentence
        // adds no location.
        receiver.processData(RMC.replace("5005.000", "5105.000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, listener.fixes.size());
    }

    @Test
    public void pairedBluetoothReceiverIsConnectedAndFeedsFixes() throws Exception {
        // The Bluetooth permission, enabled adapter, single bonded device and Bluetooth setting
        // are all in place before startGps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(device)));
        Settings.setBoolean("KEY_B_GPS_BLUETOOTH_ENABLED", true);

        AppContext.getLocationState().startGps();
        assertTrue(AppContext.getLocationController().isRunning());
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(LocationController.SERIAL_UUID);
        // Bytes written to this socket's input feeder are what the controller reads from its
        // connection to the same device.
        shadowOf(socket).getInputStreamFeeder().write(RMC_SW.getBytes());
        // Reading happens on another thread, so the loop polls up to 100 times at 20 ms, about 2
        // s, until at least two locations are recorded, idling the looper each time.
        for (int i = 0; i < 100 && listener.fixes.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // After data has arrived, the controller also reports itself enabled.
        assertTrue(AppContext.getLocationController().isEnabled());
        assertEquals(-(50 + 6 / 60.0), lastFix().getLatitude(), 1e-9);
    }

    @Test
    public void nmeaLogIsReplayedAsGps() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "track.nmea");
        FileWriter writer = new FileWriter(log);
        writer.write(GGA + RMC);
        writer.close();

        LocationState state = AppContext.getLocationState();
        // startSimulation switches to GPS mode at once and replays the log on simulatorThread.
        state.startSimulation(log);
        assertTrue(state.isGpsMode());
        // Waits up to 5 s for the replay thread to finish before the last location is read.
        state.simulatorThread.join(5000);

        assertEquals(50 + 5 / 60.0, lastFix().getLatitude(), 1e-9);
    }
}
