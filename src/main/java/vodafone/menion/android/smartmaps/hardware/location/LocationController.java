/*
 * Manages a Bluetooth GPS link and parses its NMEA text. start() chooses a paired device and
 * connect() starts a ConnectThread; connected() starts a ConnectedThread on the socket, and stop()
 * cancels both. processData() cuts received text into lines for processNmeaLine(). Its static
 * fields carry the last GGA altitude and accuracy, and the GSV satellite table, from one sentence
 * to the next. sendFix() turns the position fields into a Location for the main thread.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * External Bluetooth GPS receiver: connects to a paired device over RFCOMM and turns the NMEA-0183
 * text it sends (GGA, RMC, GSV) into fixes and satellite lists for LocationState. NMEA log replay
 * (SimulatorThread) goes through the same parser.
 */
public class LocationController {

    static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    static final int STATE_NONE = 0;
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;

    final Object lock = new Object();
    BluetoothAdapter adapter;
    ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state = STATE_NONE;
    /**
     * Holds text received after the last line break until the rest of that line arrives.
     */
    private final StringBuilder pending = new StringBuilder();

    /* parser state, shared by the receiver and the log replay */
    private static double altitude;
    private static float accuracy;
    /**
     * True once any RMC sentence has arrived since the last connect; from then on GGA only updates
     * altitude and accuracy.
     */
    static boolean rmcSeen;
    private static Hashtable satellites = new Hashtable();

    /**
     * Connects to the paired receiver; with several paired devices the user picks one first.
     */
    public void start() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A non-NONE state means a connection or a device choice is already under way, so a
        // repeated call does nothing. With no paired device, or with several and no current
        // activity, nothing happens either.
        if (adapter == null || !adapter.isEnabled() || state != STATE_NONE) {
            return;
        }
        final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
        if (devices.size() == 1) {
            connect(devices.get(0));
        } else if (devices.size() > 1 && Settings.getCurrentActivity() != null) {
            Activity activity = Settings.getCurrentActivity();
            String[] names = new String[devices.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = devices.get(i).getName();
            }
            // Set before the dialog shows, so start() returns early while it is open. A choice
            // goes back to NONE so connect() can set CONNECTING again; cancelling resets the GPS
            // state.
            setState(STATE_CONNECTING);
            new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setState(STATE_NONE);
                    connect(devices.get(which));
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    connectionFailed();
                }
            }).show();
        }
    }

    private void connect(BluetoothDevice device) {
        synchronized (lock) {
            connectThread = new ConnectThread(this, device);
            setState(STATE_CONNECTING);
            connectThread.start();
        }
    }

    void connected(BluetoothSocket socket, BluetoothDevice device) {
        Logger.info("BluetoothGps", "connected to " + device.getName());
        synchronized (lock) {
            // Without this, a partial line or an RMC flag from an earlier connection would carry
            // over into the new stream.
            pending.setLength(0);
            rmcSeen = false;
            connectedThread = new ConnectedThread(this, socket);
            setState(STATE_CONNECTED);
            connectedThread.start();
        }
    }

    void connectionFailed() {
        setState(STATE_NONE);
        AppContext.getLocationState().resetGps();
    }

    void connectionLost() {
        synchronized (lock) {
            connectedThread = null;
        }
        // After stop() the state is already NONE, so an intended disconnect does not report a
        // failure.
        if (state != STATE_NONE) {
            connectionFailed();
        }
    }

    public void stop() {
        synchronized (lock) {
            // NONE is set first, so a connectionLost() caused by cancelling the threads is
            // ignored.
            setState(STATE_NONE);
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }
        }
    }

    private void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return state != STATE_NONE;
    }

    public boolean isEnabled() {
        return state == STATE_CONNECTED;
    }

    /**
     * Takes raw text as it arrives; only complete lines are parsed, the rest waits for the next
     * chunk.
     */
    void processData(String data) {
        pending.append(data);
        int end;
        // Each complete line is parsed and removed along with its '\n'; a trailing '\r' is dropped
        // by the trim in processNmeaLine(). For example, "$GPGGA,...\r\n$GPR" parses the GGA
        // sentence and keeps "$GPR".
        while ((end = pending.indexOf("\n")) >= 0) {
            processNmeaLine(pending.substring(0, end));
            pending.delete(0, end + 1);
        }
    }

    /**
     * Parses one NMEA-0183 sentence. Sentences with a wrong checksum are dropped; RMC gives the fix
     * (with the altitude and accuracy of the last GGA), GGA gives one only in streams without RMC,
     * and a complete GSV series gives the satellites in view.
     */
    static void processNmeaLine(String line) {
        line = line.trim();
        int star = line.indexOf('*');
        if (!line.startsWith("$") || line.length() < 7) {
            return;
        }
        // The checksum is the XOR of every character between '$' and '*', compared with the hex
        // value after '*'. A sentence without '*' is parsed unchecked.
        if (star > 0) {
            int sum = 0;
            for (int i = 1; i < star; i++) {
                sum ^= line.charAt(i);
            }
            try {
                if (Integer.parseInt(line.substring(star + 1).trim(), 16) != sum) {
                    return;
                }
            } catch (NumberFormatException e) {
                return;
            }
            line = line.substring(0, star);
        }
        String[] f = line.split(",", -1);
        // Drops '$' and the two-letter talker, so "$GPGGA" and "$GNGGA" both give "GGA".
        String type = f[0].substring(3);
        try {
            if (type.equals("GGA") && f.length > 9) {
                // Field 6 is the fix quality. Empty or 0 means no fix, and then the sentence
                // changes nothing, not even the stored altitude.
                if (f[6].length() == 0 || f[6].equals("0")) {
                    return;
                }
                altitude = f[9].length() > 0 ? Double.parseDouble(f[9]) : 0;
                // HDOP times a typical 5 m range error
                accuracy = f[8].length() > 0 ? Float.parseFloat(f[8]) * 5 : 0;
                // Example: an HDOP of 1.2 gives an accuracy of 6 m. GGA sends the position only
                // while no RMC has been seen, so a stream with both does not send each position
                // twice.
                if (!rmcSeen) {
                    sendFix(f[2], f[3], f[4], f[5], null, null);
                }
            } else if (type.equals("RMC") && f.length > 8) {
                rmcSeen = true;
                // Field 2 is the status; only A sends a fix. Fields 7 and 8 are speed in knots and
                // course in degrees.
                if (f[2].equals("A")) {
                    sendFix(f[3], f[4], f[5], f[6], f[7], f[8]);
                }
            } else if (type.equals("GSV") && f.length > 3) {
                // Field 1 is the number of sentences in the series and field 2 is this one's
                // number. Satellites follow in groups of four (PRN, elevation, azimuth, SNR) from
                // field 4; empty PRN slots are skipped, and a repeated PRN replaces the earlier
                // entry.
                int count = Integer.parseInt(f[1]);
                int index = Integer.parseInt(f[2]);
                if (index == 1) {
                    satellites = new Hashtable();
                }
                for (int i = 4; i + 3 < f.length; i += 4) {
                    if (f[i].length() == 0) {
                        continue;
                    }
                    GpsSatellite2 sat = new GpsSatellite2();
                    sat.prn = Integer.valueOf(f[i]);
                    sat.elevation = f[i + 1].length() > 0 ? Float.parseFloat(f[i + 1]) : 0;
                    sat.azimuth = f[i + 2].length() > 0 ? Float.parseFloat(f[i + 2]) : 0;
                    sat.snr = f[i + 3].length() > 0 ? Integer.parseInt(f[i + 3]) : 0;
                    satellites.put(sat.prn, sat);
                }
                // Only the last sentence of a series publishes the table, once the whole series
                // has been read.
                if (index == count) {
                    AppContext.getLocationState().notifySatellitesFromTable(satellites);
                }
            }
        } catch (NumberFormatException e) {
            Logger.warn("BluetoothGps", "processNmeaLine(" + line + "), e:" + e);
        }
    }

    private static void sendFix(String lat, String ns, String lon, String ew, String knots, String course) {
        // An empty latitude or longitude means there is no position, so no fix is sent.
        if (lat.length() == 0 || lon.length() == 0) {
            return;
        }
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(toDegrees(lat, ns.equals("S")));
        loc.setLongitude(toDegrees(lon, ew.equals("W")));
        loc.setAltitude(altitude);
        if (accuracy > 0) {
            loc.setAccuracy(accuracy);
        }
        if (knots != null && knots.length() > 0) {
            // Knots to m/s: 10 knots gives 5.14444 m/s.
            loc.setSpeed(Float.parseFloat(knots) * 0.514444f);
        }
        if (course != null && course.length() > 0) {
            loc.setBearing(Float.parseFloat(course));
        }
        // Posted to the main looper, so the update runs on the UI thread whichever thread parsed
        // the sentence.
        new Handler(Looper.getMainLooper()).post(new LocationUpdateTask(loc));
    }

    /**
     * NMEA writes angles as (d)ddmm.mmmm.
     */
    static double toDegrees(String value, boolean negative) {
        // Example: 4807.038 gives floor(48.07038) = 48 degrees, plus 7.038 / 60 = 0.1173, so
        // 48.1173; S or W makes it negative.
        double v = Double.parseDouble(value);
        double degrees = Math.floor(v / 100);
        degrees += (v - degrees * 100) / 60;
        return negative ? -degrees : degrees;
    }
}
