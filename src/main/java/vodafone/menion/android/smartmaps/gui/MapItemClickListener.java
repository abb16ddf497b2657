package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.Hashtable;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager2;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.utils.AppContext;

class MapItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MapSelect screen;
	private final Hashtable categories;

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// openOnItemClick was set by the touch listener on the same tap; false means the tap
		// toggled the checkbox instead.
		if (screen.openOnItemClick) {
			AppContext.getMapView().refresh();
			MapEntry mapentry = (MapEntry) ((Vector) categories
					.get(screen.categoryNames[screen.selectedCategory]))
					.elementAt(i);
			// online opens through the screen; onlinePs sets its default layer, shows it and
			// closes here; any other type goes to loadMap.
			if (mapentry.type.equals("online")) {
				screen.openOnlineMap(mapentry.id);
			} else if (mapentry.type.equals("onlinePs")) {
				MapFileManager2 mapfilemanager2 = OnlineMapManager
						.getInstance().getMapById(mapentry.id);
				mapfilemanager2.setLayer(mapfilemanager2.getDefaultLayer());
				AppContext.getMapView().setMap(mapfilemanager2, null);
				screen.finish();
			} else {
				screen.loadMap(mapentry, null);
			}
			AppContext.getMapView().redraw();
		} else {
			((ImageView) view
					.findViewById(R.id.layoutIconedListAdapterImageView02))
					.setImageDrawable(screen.getCheckDrawable(screen.mapList.isItemChecked(i)));
			// The first check always enables delete; later toggles recompute it from all checked
			// items.
			if (!screen.deleteButton.isEnabled()) {
				screen.deleteButton.setEnabled(true);
				return;
			}
			screen.deleteButton.setEnabled(screen.hasCheckedItems());
		}
		return;
	}

	MapItemClickListener(MapSelect mapselect, Hashtable hashtable) {
		screen = mapselect;
		categories = hashtable;
	}
}
