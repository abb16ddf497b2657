/*
 * Parses each NMEA sentence and keeps the parsed location as GpsConnectionService.nmeaLocation
 * only when its altitude is positive and differs from the stored one; GpsLocationListener then
 * copies that altitude onto platform fixes.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.GpsStatus;
import android.location.Location;

class NmeaAltitudeListener implements GpsStatus.NmeaListener {

    final GpsConnectionService service;

    NmeaAltitudeListener(GpsConnectionService service) {
        this.service = service;
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        Location loc = GpsConnectionService.parseNmea(nmea);
        if (loc != null) {
            if (loc.getAltitude() != GpsConnectionService.nmeaLocation.getAltitude()) {
                if (loc.getAltitude() > 0) {
                    GpsConnectionService.nmeaLocation = loc;
                }
            }
        }
    }
}
