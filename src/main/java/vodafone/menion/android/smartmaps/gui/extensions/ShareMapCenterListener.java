/*
 * Shows the current map center as a place. A waypoint named from the map_center string gets the
 * center location, is tagged with point type 10105 through PlannerContent, and is passed to
 * showPlace.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.navigation.PlannerContent;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class ShareMapCenterListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		final Waypoint wp = new Waypoint(ResourceStrings.getString2(R.string.map_center));
		wp.setLocation(AppContext.getMapView().getCenter(), true);
		PlannerContent.setPointType(wp, 10105);
        AppContext.getMainSmartMaps().showPlace(wp);
	}
}
