/*
 * Handles a tap on a map row in one of two modes chosen by screen.openOnItemClick: opening the
 * map, or toggling the row's check mark for deletion. In open mode, row i is the i-th MapEntry of
 * the category named by itemNames[lastCategory], the same table used to fill the list. In check
 * mode, the row's check icon is swapped and the delete button is kept in step with whether any row
 * is checked.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.Hashtable;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.utils.AppContext;

class MapItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MapSelect screen;
	private final Hashtable categories;

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (screen.openOnItemClick) {
			AppContext.getMapView().redraw();
			MapEntry mapentry = (MapEntry) ((Vector) categories
					.get(screen.itemNames[screen.lastCategory]))
					.elementAt(i);
			// online opens that provider's online map; onlinePs sets its first level, shows it;
			// both close here. Any other type goes to useMap.
			if (mapentry.type.equals("online")) {
				// For online entries, id must parse as an integer, or parseInt throws.
				AppContext.getMapView().setOnlineMap2(Integer.parseInt(mapentry.id));
				screen.finish();
			} else if (mapentry.type.equals("onlinePs")) {
				OnlineMap mapfilemanager2 = OnlineMapManager
						.getInstance().getMapById(mapentry.id);
				mapfilemanager2.setZoomLevel(mapfilemanager2.getFirstScale());
				AppContext.getMapView().setFileMap(mapfilemanager2, null);
				screen.finish();
			} else {
				screen.useMap(mapentry, null);
			}
			AppContext.getMapView().redraw();
		} else {
			((ImageView) view
					.findViewById(R.id.layoutIconedListAdapterImageView02))
					.setImageDrawable(screen.iconFor(screen.listView.isItemChecked(i)));
			// The first check after the button was disabled simply enables it; otherwise
			// hasCheckedItem decides, so unchecking the last row disables it again.
			if (!screen.deleteButton.isEnabled()) {
				screen.deleteButton.setEnabled(true);
				return;
			}
			screen.deleteButton.setEnabled(screen.hasCheckedItem());
		}
		return;
	}

	MapItemClickListener(MapSelect mapselect, Hashtable hashtable) {
		screen = mapselect;
		categories = hashtable;
	}
}
