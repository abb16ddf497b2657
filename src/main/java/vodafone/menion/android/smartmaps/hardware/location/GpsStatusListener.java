/*
 * Turns platform GPS status events into LocationState.onGpsStatus calls: satellite updates carry a
 * refreshed GpsStatus, start and stop events carry none, and first-fix events are dropped. Any
 * exception is logged rather than thrown back into the platform callback.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.GpsStatus;

import vodafone.menion.android.smartmaps.utils.Logger;

class GpsStatusListener implements GpsStatus.Listener {

    final GpsConnectionService service;

    GpsStatusListener(GpsConnectionService service) {
        this.service = service;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        try {
            if (service.locationManager == null || event == GpsStatus.GPS_EVENT_FIRST_FIX) {
                return;
            }

            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                // The first update allocates a GpsStatus; later ones pass it back so getGpsStatus
                // fills the same object instead of creating a new one.
                if (service.gpsStatus == null) {
                    service.gpsStatus = service.locationManager.getGpsStatus(null);
                } else {
                    service.gpsStatus = service.locationManager.getGpsStatus(service.gpsStatus);
                }
                GpsConnectionService.locationState.onGpsStatus(event, service.gpsStatus);

            } else if (event == GpsStatus.GPS_EVENT_STARTED) {
                // With a null status, LocationState sends its listeners a null satellite list.
                GpsConnectionService.locationState.onGpsStatus(event, null);

            } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                GpsConnectionService.locationState.onGpsStatus(event, null);

            }
        } catch (Exception e) {
            Logger.error(GpsConnectionService.TAG, "onGpsStatusChanged(" + event + ")", e);
        }
    }
}
