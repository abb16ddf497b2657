/*
 * Adapts the platform's GNSS callbacks to the older interfaces used elsewhere. Start and stop
 * become GPS_EVENT_STARTED and GPS_EVENT_STOPPED events on the shared LocationState, each status
 * change becomes a table of GpsSatellite2, and NMEA sentences go to the altitude listener.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.OnNmeaMessageListener;

import java.util.Hashtable;

/**
 * Satellite status and NMEA sentences on platforms from Android 7 on, which replace the GpsStatus
 * interfaces: satellites go to LocationState as GpsSatellite2 entries, sentences to the altitude
 * listener.
 */
class GnssStatusListener extends GnssStatus.Callback implements OnNmeaMessageListener {

    final NmeaAltitudeListener nmeaListener;

    GnssStatusListener(NmeaAltitudeListener nmeaListener) {
        this.nmeaListener = nmeaListener;
    }

    @Override
    public void onStarted() {
        GpsConnectionService.locationState.onGpsStatus(GpsStatus.GPS_EVENT_STARTED, null);
    }

    @Override
    public void onStopped() {
        GpsConnectionService.locationState.onGpsStatus(GpsStatus.GPS_EVENT_STOPPED, null);
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        // Keyed by the satellite's position in this report, counting from 0, not by its PRN. SNR
        // is the carrier-to-noise density cut to a whole dB-Hz.
        Hashtable table = new Hashtable();
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            GpsSatellite2 satellite = new GpsSatellite2();
            satellite.prn = status.getSvid(i);
            satellite.azimuth = status.getAzimuthDegrees(i);
            satellite.elevation = status.getElevationDegrees(i);
            satellite.snr = (int) status.getCn0DbHz(i);
            table.put(i, satellite);
        }
        GpsConnectionService.locationState.notifySatellitesFromTable(table);
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        // The callback's arguments come in the opposite order to onNmeaReceived's, so they are
        // swapped here.
        nmeaListener.onNmeaReceived(timestamp, message);
    }
}
