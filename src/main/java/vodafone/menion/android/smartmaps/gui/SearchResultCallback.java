/*
 * Forwards a search result from SearchProvider to the GetLocation held by its parent
 * SearchItemSelectListener. A waypoint is returned as the chosen address, and null calls
 * location.cancel().
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.utils.SearchResultListener;

class SearchResultCallback implements SearchResultListener {
    final SearchItemSelectListener parent;

    SearchResultCallback(SearchItemSelectListener searchItemSelectListener) {
        parent = searchItemSelectListener;
    }

    @Override
    public void onResult(Waypoint wp) {
        if (wp != null) {
            // Results on this path always finish with code 10102, whatever searching says.
            parent.location.returnAddress(wp, 10102);
            return;
        }
        parent.location.cancel();
    }
}
