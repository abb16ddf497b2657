/*
 * Receives a search result for GetLocation. A waypoint is returned with request code 10102 when
 * location.searching is set and 10101 otherwise, and a null result cancels.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.SearchResultListener;

class LocationResultListener implements SearchResultListener {
    final GetLocation location;

    LocationResultListener(GetLocation getLocation) {
        location = getLocation;
    }

    @Override
    public void onResult(Waypoint wpt) {
        if (wpt != null) {
            int requestCode = location.searching ? 10102 : 10101;
            location.returnAddress(wpt, requestCode);
            return;
        }
        location.cancel();
    }
}
