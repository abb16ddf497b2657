/*
 * Handles the location button. With a GPS fix, it turns on follow-centering and centers on the
 * current fix. Without one, it turns centering off and centers once on the last known location the
 * platform reports for the activity.
 */
package vodafone.menion.android.smartmaps;

import android.app.Activity;
import android.view.View;

import vodafone.menion.android.smartmaps.hardware.location.LocationState;
import vodafone.menion.android.smartmaps.utils.AppContext;

class LocationButtonClickListener implements View.OnClickListener {
    final MainSmartMaps activity;

    LocationButtonClickListener(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppContext.getLocationState().isGpsFix()) {
            AppContext.getMapView().startCentering();
            AppContext.getMapView().centerOn(AppContext.getLocationState().getLastLocation());
            return;
        }
        AppContext.getMapView().stopCentering();
        AppContext.getMapView().centerOn(LocationState.getLastKnownLocation((Activity) this.activity));
    }
}
