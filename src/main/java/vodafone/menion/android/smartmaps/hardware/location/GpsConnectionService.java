package vodafone.menion.android.smartmaps.hardware.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Platform location service: while started it feeds GPS and network fixes, satellite status and
 * NMEA altitude into LocationState.
 */
public class GpsConnectionService extends Service {

    static String TAG = "GpsConnectionService";

    static LocationState locationState;

    /**
     * Last fix parsed from an NMEA GGA sentence; altitude 0 until one with a positive altitude
     * arrives.
     */
    static Location nmeaLocation = new Location(LocationManager.GPS_PROVIDER);

    LocationManager locationManager;
    GpsStatus gpsStatus;

    private GpsLocationListener locationListener;
    private GpsStatusListener statusListener;
    private NmeaAltitudeListener nmeaListener;
    private GnssStatusListener gnssListener;

    public static void setLocationState(LocationState state) {
        locationState = state;
    }

    /**
     * Returns a location holding the altitude of a GGA sentence (field 9, metres above sea level),
     * or null for any other sentence or one without altitude.
     */
    public static Location parseNmea(String nmea) {
        if (nmea == null) {
            return null;
        }
        String[] fields = nmea.trim().split(",");
        if (fields.length < 10 || !fields[0].endsWith("GGA") || fields[9].length() == 0) {
            return null;
        }
        try {
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setAltitude(Double.parseDouble(fields[9]));
            return loc;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Called on every GPS fix; both providers stay registered, LocationState chooses between
     * their fixes.
     */
    void onGpsLocation() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationListener = new GpsLocationListener(this);
            statusListener = new GpsStatusListener(this);
            nmeaListener = new NmeaAltitudeListener(this);
            try {
                for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (locationManager.getAllProviders().contains(provider)) {
                        locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                    }
                }
            } catch (SecurityException e) {
                Logger.error(TAG, "onStartCommand(): location permission missing", e);
                stopSelf();
                return START_NOT_STICKY;
            }
            // The GpsStatus interfaces are refused from Android 7 on (no NMEA, or an exception).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gnssListener = new GnssStatusListener(nmeaListener);
                locationManager.registerGnssStatusCallback(gnssListener);
                locationManager.addNmeaListener(gnssListener);
            } else {
                locationManager.addGpsStatusListener(statusListener);
                locationManager.addNmeaListener(nmeaListener);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            if (gnssListener != null) {
                locationManager.unregisterGnssStatusCallback(gnssListener);
                locationManager.removeNmeaListener(gnssListener);
            } else {
                locationManager.removeGpsStatusListener(statusListener);
                locationManager.removeNmeaListener(nmeaListener);
            }
            locationManager = null;
        }
        gpsStatus = null;
        super.onDestroy();
    }
}
