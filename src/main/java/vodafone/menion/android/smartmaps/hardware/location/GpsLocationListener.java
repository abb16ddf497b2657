/*
 * Receives platform location callbacks for GpsConnectionService and forwards them to the shared
 * static LocationState, doing only the service bookkeeping while no state is registered. Each fix
 * gets the latest positive NMEA altitude before it is passed on as a copy, and the service stops
 * itself once both the GPS and network providers are disabled.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import vodafone.menion.android.smartmaps.utils.AppContext;

class GpsLocationListener implements LocationListener {

    final GpsConnectionService service;

    public GpsLocationListener(GpsConnectionService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only GPS fixes reach service.onGpsLocation; network fixes go straight to the state.
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            service.onGpsLocation();
        }

        if (GpsConnectionService.locationState != null) {
            // apply NMEA altitude
            if (GpsConnectionService.nmeaLocation.getAltitude() > 0) {
                location.setAltitude(GpsConnectionService.nmeaLocation.getAltitude());
            }

            // A copy is passed because processLocation changes speed, provider and altitude on the
            // object it receives.
            GpsConnectionService.locationState.processLocation(new Location(location));
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (GpsConnectionService.locationState != null) {
            GpsConnectionService.locationState.onNmeaSentence(provider);
        }

        // stop the service in case both providers are disabled
        if (service.locationManager != null
                && !service.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !service.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // resetGps switches LocationState to MODE_GPS_OFF, which also stores the autostart
            // setting as off.
            service.stopSelf();
            AppContext.getLocationState().resetGps();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (GpsConnectionService.locationState != null) {
            GpsConnectionService.locationState.onSentenceLogged(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (GpsConnectionService.locationState != null) {
            GpsConnectionService.locationState.notifyStatusChanged(provider, status, extras);
        }
    }
}
