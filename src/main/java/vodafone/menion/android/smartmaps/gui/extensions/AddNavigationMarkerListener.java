/*
 * Drops a waypoint at the current map center into the guide database and starts guiding to it. The
 * waypoint is stored through PouFileWriter, then looked up again by latitude and longitude in the
 * first category of the first struct of PoiStickManager.guideDatabase. Guiding therefore uses the
 * stored item, not the freshly built object.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.location.Location;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class AddNavigationMarkerListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		Location loc = AppContext.getMapView().getCenter();
        Waypoint wp = new Waypoint(ResourceStrings.getString2(R.string.navigation_marker));
        wp.setLocation(loc, false);       
        PouFileWriter.addWaypointToStickDb2(wp, 0);
        int selectedInd =
        					PoiStickManager.guideDatabase.structs.get(0).
        					categories.get(0).
        					findIndexByPosition(wp.getLocation().getLatitude(),
        						wp.getLocation().getLongitude());
        // findIndexByPosition gives -1 when no stored item matches the coordinates. Guiding is
        // then skipped, but the map is still redrawn.
        if (selectedInd != -1) {
        	// start guiding to the new item
        	WaypointUtils.startGuiding(
                    PoiStickManager.guideDatabase.structs.get(0).
                    categories.get(0).
                    getItems()[selectedInd], AppContext.getMainSmartMaps());
        }
        AppContext.getMapView().redraw();
	}
}
