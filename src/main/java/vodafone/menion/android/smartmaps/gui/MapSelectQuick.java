/*
 * Shows a pick-a-map dialog on top of this activity and switches the main map view to the chosen
 * map. onCreate reads three intent extras and collects offline entries either at the current
 * location or across all maps. It orders the online and offline groups so that the group of the
 * current map source comes first. A row's tag decides the target: an OnlineMap opens its default
 * map, and any other tag is used as a MapEntry. Picking a row, pressing Cancel and cancelling the
 * dialog each finish the activity.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.VelsatiaMapContentZoom;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Quick map screen
 */
public class MapSelectQuick extends CustomActivity {
	
	/**
	 * Adds a header row, then one row per editable manager map, highest index first. The header is
	 * added even when no map is editable. Each map row's tag holds its OnlineMap.
	 */
	private void addOMItems(ArrayList list) {
		OnlineMapManager manager = OnlineMapManager.getInstance();
		list.add(new IconedListItem(Integer.MAX_VALUE, " online"));
		for (int i = manager.getMapCount() - 1; i >= 0; i--) {
			OnlineMap OM = manager.getMap(i);
			if (OM.editable) {
				IconedListItem ili =
					new IconedListItem(OM.getName(),
							ResourceStrings.getString2(R.string.zooms) + ": " +
							OM.getZoomInfo());
				ili.tag = OM;
				list.add(ili);
			}
		}
	}

	/**
	 * An empty array adds no header and no rows, so the offline group disappears instead of
	 * showing an empty section.
	 */
	private void addOfflineItems(ArrayList list, MapEntry[] entries) {
		if (entries.length != 0) {
			list.add(new IconedListItem(Integer.MAX_VALUE, " offline"));
			for (int i = 0; i < entries.length; i++) {
				IconedListItem ili = new IconedListItem(entries[i].title);
				ili.setDescription(entries[i].description);
				ili.tag = entries[i];
				list.add(ili);
			}
		}				
	}

	/**
	 * switchToEntry gets true exactly when location is null, and the dialog always passes null.
	 */
	void selectMap(MapEntry map, Location location) {
		VelsatiaMapContentZoom.switchToEntry(AppContext.getMapView().getOfflineMapSource(), map, location == null);
		finish();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// By default only maps at the current location are offered, with both groups shown.
		boolean showAllAreaMaps = getIntent().getBooleanExtra("EXTRA_SHOW_ALL_AREA_MAPS", false);
		boolean showOnline = getIntent().getBooleanExtra("EXTRA_SHOW_ONLINE", true);
		boolean showOffline = getIntent().getBooleanExtra("EXTRA_SHOW_OFFLINE", true);
				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			MapEntry[] entries = null;
			
			if (!showAllAreaMaps)
				entries = VelsatiaMapContentZoom.findMapsAtLocation(true);
			else
				entries = MapFileManager.getMapsForType(-1, true);
			
			ArrayList items = new ArrayList();
			// When the current source is an OnlineMap the online group is listed first; otherwise
			// the offline group comes first.
			if (AppContext.getMapView().getOfflineMapSource().getCurrentManager() instanceof OnlineMap) {
				if (showOnline)
					addOMItems(items);
				if (showOffline)
					addOfflineItems(items, entries);
			} else {
				if (showOffline)
					addOfflineItems(items, entries);
				if (showOnline)
					addOMItems(items);								
			}
			
			// addOMItems always adds its header, so the no-maps message appears only when online
			// rows are off and offline rows are off or have no entries.
			if (items.size() > 0) {
				ListView view = new ListView(this);
				view.setBackgroundColor(Color.TRANSPARENT);
				IconedListAdapter adapter = new IconedListAdapter(MapSelectQuick.this, items, view, true);
				adapter.setLines(1);
				adapter.setDescriptionOptions(0, true);
				view.setAdapter(adapter);			
				new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
				// which is a position in items, because the dialog uses the same adapter.
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Object tag = ((IconedListItem) items.get(which)).tag;
						if (tag instanceof OnlineMap)
							selectMap(((OnlineMap) tag).getDefaultMap(), null);
						else
							selectMap((MapEntry) tag, null);
					}
				});
			} else {
				// The message names the maps folder under the app root directory.
				TextView view = new TextView(this);
				view.setPadding(
						(int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F),
						(int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F));
				view.setText(ResourceStrings.getStringOrDefault(
						R.string.no_file_maps_in_path,
						FileUtils.rootDirectory + "maps/"));
				builder.setView(view);
			}
			builder.setTitle(ResourceStrings.getString2(R.string.select_layer));
			builder.setNegativeButton(ResourceStrings.getString2(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			// If showing the dialog fails, the error is only printed and the activity is not
			// finished.
			try {
				builder.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	@Override
	public void onResume() {
		super.onResume();
	}
}
