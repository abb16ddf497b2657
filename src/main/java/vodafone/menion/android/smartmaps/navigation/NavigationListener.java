/*
 * Drives route guidance from location updates. start registers this listener with the shared
 * location state, stops other guiding, builds a RouteGuide for the route and hides the position
 * marker. Each accepted fix then goes to that guide until stop clears it, unregisters the listener
 * and shows the marker again. The navigator field is the only state, and isActive and getPosition
 * read it.
 */
package vodafone.menion.android.smartmaps.navigation;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.hardware.location.LocationChangeListener;
import vodafone.menion.android.smartmaps.maps.mapItems.MyPositionMapItem;
import vodafone.menion.android.smartmaps.utils.AppContext;

public class NavigationListener implements LocationChangeListener {

    private RouteGuide navigator;

    public RouteGuide getNavigator() {
        return navigator;
    }

    public void start(Route route) {
        // Restarting goes through stop, so the old registration and node caches are cleared before
        // the new guide is set up.
        if (navigator != null) {
            stop();
        }
        AppContext.getLocationState().addLocationListener(this);
        AppContext.getGuidingHelper().stop();

        navigator = new RouteGuide(route);
        // Guidance starts from the last known fix instead of waiting for the next location update.
        // A simulation waits for its own first fix, at the route's first point.
        if (AppContext.getLocationState().hasLocation() && !AppContext.getLocationState().isSimulated()) {
            navigator.update(AppContext.getLocationState().getLastLocation());
        }

        // skryju polohu na mape
        MyPositionMapItem.setShowLocation(false);
    }

    @Override
    public void onSatellitesChanged(int numSats, ArrayList satellites) {
        // do nothing
    }

    @Override
    public void onLocationChanged2(Location location) {
        // Fixes count only while guiding, and only from the GPS or network provider unless all
        // providers are allowed or Route.testingMode is set; a fix from any other provider is
        // dropped.
        if (navigator != null && (AppContext.getLocationState().isAllProvidersAllowed()
                || location.getProvider().equals(LocationManager.GPS_PROVIDER) || location.getProvider().equals(LocationManager.NETWORK_PROVIDER)
                || Route.testingMode)) {
            navigator.update(location);
        }
    }

    @Override
    public void onProviderStatus(String provider, int status, Bundle extras) {
        // do nothing
    }

    public boolean isActive() {
        return navigator != null;
    }

    public void stop() {
        if (navigator != null) {
            // Each crossing node of the route has its path cache reset, so a later guide on the
            // same route starts without paths cached by this one.
            for (RouteCrossing node : (ArrayList<RouteCrossing>) navigator.route.getNodes()) node.resetPathCache();
            navigator = null;
            AppContext.getLocationState().removeLocationListener(this);
        }
        // Guiding help is stopped and the marker shown even when no guide was active, so repeated
        // stop calls leave the same end state.
        AppContext.getGuidingHelper().stop();
        MyPositionMapItem.setShowLocation(true);
    }

    @Override
    public int getPriority() {
        return 3;
    }

    public Waypoint getPosition() {
        return navigator == null ? null : navigator.getCurrentWaypoint();
    }
}
