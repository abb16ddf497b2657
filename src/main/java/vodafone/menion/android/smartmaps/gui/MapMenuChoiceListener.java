/*
 * Acts on the choice made in an itinerary row's dialog: for the map entry, it centres the map view
 * on the route crossing behind that row, redraws, and closes the itinerary screen.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class MapMenuChoiceListener implements
		android.content.DialogInterface.OnClickListener {
	final ItineraryItemClickListener itemListener;

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Entries are matched by their title text, so a choice with any other title does nothing.
		if (((IconedListItem) choices.get(i)).getTitle().equals(
				ResourceStrings.getString2(R.string.map))) {
			// list rows alternate with separators, two rows per crossing
			if (position % 2 == 0) {
				// Both branches pick the same node for a pair of rows: rows 4 and 5 both give node
				// 2, since 4/2 = 2 and (5-1)/2 = 2.
				RouteCrossing routecrossing = (RouteCrossing) RouteManager.currentRoute
						.getNodes()
						.get(position / 2);
				AppContext.getMapView().centerOn(routecrossing.getLocation());
			} else {
				RouteCrossing routecrossing1 = (RouteCrossing) RouteManager.currentRoute
						.getNodes()
						.get((position - 1) / 2);
				AppContext.getMapView().centerOn(routecrossing1.getLocation());
			}
			AppContext.getMapView().redraw();
			itemListener.screen.finish();
		}
	}

	private final ArrayList	choices;
	private final int position;

	MapMenuChoiceListener(ItineraryItemClickListener itineraryitemclicklistener, ArrayList arraylist, int i) {
		itemListener = itineraryitemclicklistener;
		choices = arraylist;
		position = i;
	}
}
