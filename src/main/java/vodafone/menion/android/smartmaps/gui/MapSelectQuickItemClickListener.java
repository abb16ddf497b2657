package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;
import android.location.Location;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.utils.AppContext;

class MapSelectQuickItemClickListener implements DialogInterface.OnClickListener {
    private final ArrayList items;
    final MapSelectQuick mapSelectQuick;
    private final boolean useGps;

    MapSelectQuickItemClickListener(MapSelectQuick mapSelectQuick, ArrayList items, boolean useGps) {
        this.mapSelectQuick = mapSelectQuick;
        this.items = items;
        this.useGps = useGps;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Location location = null;
        // Here which indexes the same items list the dialog was built from. The item's tag picks
        // the action, and a null or other-typed tag does nothing.
        IconedListItem item = (IconedListItem) this.items.get(which);
        if (item.tag != null) {
            if (item.tag instanceof MapEntry) {
                MapEntry mapEntry = (MapEntry) item.tag;
                Location mapLocation = AppContext.getMapView().getCenter();
                // with GPS the map is opened without a fixed location
                if (!this.useGps) {
                    location = mapLocation;
                }
                this.mapSelectQuick.selectMap(mapEntry, location);
                return;
            }
            // Looks the online map up again by id rather than using the tag object itself. It then
            // selects that map's first level and shows it.
            if (item.tag instanceof OnlineMap) {
                OnlineMap mapFile = OnlineMapManager.getInstance().getMapById(((OnlineMap) item.tag).getId());
                mapFile.setZoomLevel(mapFile.getFirstScale());
                AppContext.getMapView().setFileMap(mapFile, null);
                // Only this branch finishes the screen here. The MapEntry branch returns right
                // after selectMap.
                this.mapSelectQuick.finish();
            }
        }
    }
}
