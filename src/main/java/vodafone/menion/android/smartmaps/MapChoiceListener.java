/*
 * Handles a pick from the map options list by matching the chosen item's tag against the tags of
 * four known items. The map item opens the first offline map at the current location, or else
 * falls back to a map picker or a question dialog. The aero item turns on aero mode, the layer
 * item shows the last online map, and the sound item runs action 30090 or asks first. Any other
 * tag is clicked as an action title, and every path except one early return then dismisses dialog
 * 7 and redraws.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.gui.MapSelect;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.maps.VelsatiaMapContentZoom;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.settings.FileConfig;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

/**
 * Handles a choice made in the map options dialog
 */
class MapChoiceListener implements DialogInterface.OnClickListener {
	
	final MainSmartMaps maps;
	/**
	 * Holds the listed items in order, so which indexes straight into it.
	 */
	private final ArrayList mapItems;
	/**
	 * The four option items are used only for their tags.
	 */
	private final IconedListItem mapOption;
	private final IconedListItem aeroOption;
	private final IconedListItem mapLayerOption;
	private final IconedListItem soundOption;

	MapChoiceListener(MainSmartMaps maps, ArrayList array,
			IconedListItem mapOption, IconedListItem aeroOption, IconedListItem mapLayerOption, IconedListItem soundOption) {
		this.maps = maps;
		this.mapItems = array;
		this.mapOption = mapOption;
		this.aeroOption = aeroOption;
		this.mapLayerOption = mapLayerOption;
		this.soundOption = soundOption;
	}

	public void onClick(DialogInterface dialog, int which) {
		// A null tag here would make the equals calls below throw.
		String tag = (String) ((IconedListItem) mapItems.get(which)).tag;
		
		if (tag.equals(mapOption.tag)) {
			Logger.debug("MainSmartMaps", "clickedMap:" + MapFileManager.getMapFiles().size() + ", maps:" + VelsatiaMapContentZoom.findMapsAtLocation(true).length);
			if (MapFileManager.getMapFiles().size() > 0) {
				MapEntry[] mapEntries = VelsatiaMapContentZoom.findMapsAtLocation(true);
				if (mapEntries.length > 0) {
					// If a file map layer is showing and its offline source's manager is not an
					// online map, the method returns here and skips the dismiss and redraw at the
					// end.
					if (AppContext.getMapView().getMapSource() instanceof FileMapLayer &&
							!(AppContext.getMapView().getOfflineMapSource().getCurrentManager() instanceof OnlineMap)) {
						return;
					}
					// Only the first map found is opened. It is shown at its maximum zoom around
					// the current centre only if it opened and the search manager reports a
					// licence for it.
					MapFileType mapFileType = MapFileManager.openMapFile(new File(mapEntries[0].path));
					if (mapFileType != null &&
							AppContext.getSearchManager().isLicensedFor(mapFileType)) {
						mapFileType.setZoomLevel(mapFileType.getMaxZoom());
						AppContext.getMapView().setFileMap(mapFileType, AppContext.getMapView().getCenter());
					} else {
						NotificationHelper.showToastShortRes(R.string.qei_no_offline_map_available);
					}
				} else {
					// no map is available, give user a chance to choose manually
					Intent intent = new Intent(maps, MapSelect.class);
					maps.startActivity(intent);
				}
			} else {
				// With no map files, the question's listeners run action 20090 or show dialog 7
				// again; the retry matters because dialog 7 is dismissed below.
				GuiDialogs.showQuestion(Settings.getCurrentActivity(),
						R.string.qei_no_offline_map,
						new NoMapInfoListener(this),
						new RetryMapDialogListener(this));
			}
		} else if (tag.equals(aeroOption.tag) && MainSmartMaps.airspacesEnabled) {
			// Each aero sub-option has its own default, so unset POI, centering and minimize
			// options act as on, and double size and rotation as off.
			Settings.setBoolean("VALUE_AERO_MODE", true);
			
			if (Settings.getBoolean("VALUE_AERO_POI", true)) {
				FileConfig.loadAeroConfigFile(true);
			}
			
			if (Settings.getBoolean("VALUE_AERO_CENTER", true)) {
				AppContext.getMapView().startCentering();
			}
			
			if (Settings.getBoolean("VALUE_AERO_DOUBLE", false)) {
				MapZoom.setDoubleSized(true);
				AppContext.getMapView().redraw();
			}
			
			// Enabling this option turns map rotation off.
			if (Settings.getBoolean("VALUE_AERO_ROTATION", false)) {
				Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", false);
			}
			
			if (Settings.getBoolean("VALUE_AERO_MINIM", true)) {
				AppContext.getMainSmartMaps().setTopPanelMinimized(true);
				AppContext.getMainSmartMaps().setBottomPanelMinimized(true);
				AppContext.getMainSmartMaps().setSidePanelMinimized(true);
			}
		} else if (tag.equals(aeroOption.tag) && !MainSmartMaps.airspacesEnabled) {
			NotificationHelper.showToastLongRes(R.string.pref_not_active_aero);
		} else if (tag.equals(mapLayerOption.tag)) {
			// switch to the last online map
			OnlineMapManager onlineMgr = OnlineMapManager.getInstance();
			// The last map sits at getMapCount() - 1, e.g. index 2 of 3.
			OnlineMap mfm2 = onlineMgr.getMap(onlineMgr.getMapCount() - 1);
			mfm2.setZoomLevel(mfm2.getMaxZoom());
			AppContext.getMapView().setFileMap(mfm2, null);
		} else if (tag.equals(soundOption.tag)) {
			// If voice files are not ready, the question offers action 20090 or action 30090.
			if (RouteConfig.isVoiceReady()) {
				ActionsManager.getAction(30090).performClick();
			} else {
				GuiDialogs.showQuestion(Settings.getCurrentActivity(),
						R.string.qei_no_sound_files_download,
						new NoSoundInfoListener(this),
						new NoSoundDownloadListener(this));
			}
		} else {
			ActionsManager.findByTitle(tag).performClick();
		}
		
		AppContext.getMainSmartMaps().dismissDialog(7);
		AppContext.getMapView().redraw();
	}
}
