/*
 * Handles zoom steps for a layer whose current manager is a FileMap. In double-sized or pinch mode
 * a step only scales the drawn image within the MapZoom scale limits. Otherwise it changes map:
 * MapFileType maps move one place along the sorted list of maps found around the view center, and
 * online maps step their zoom or hop to a related map at the end of their range.
 * findMapsAtLocation gathers the candidates, findMatchingEntry locates the current map among them,
 * and switchToEntry loads the chosen entry, recenters it and sets its zoom.
 */
package vodafone.menion.android.smartmaps.maps;

import android.location.Location;

import java.io.File;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.definitions.FileMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileManager;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class VelsatiaMapContentZoom extends MapZoom {

	/**
	 * Set when a zoom step starts on a layer that has a current manager; nothing in this class
	 * resets them.
	 */
	private static boolean zoomingIn;
	private static boolean zoomingOut;
	
	// index of the entry matching the layer's current map, preferring one with the same path
	public static int findMatchingEntry(FileMapLayer mapLayer, MapEntry[] arr) {
		// A match needs the same zoom and the same tile offset at that zoom. The first match is
		// kept unless a later one also has the same path. Example: matches at 2 and 5 with the
		// path at 5 give 5; with no path match they give 2; no match at all gives -1.
		MapFileType fm = (MapFileType) mapLayer.managers.get(0);
		int lastX = -1;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].tileOffset == fm.getTileOffset(fm.getZoomLevel()) && arr[i].zoom == fm.getZoomLevel()) {
				if (lastX == -1) lastX = i;
				else if (arr[i].path.equals(fm.getPath2())) lastX = i;
			}
		}
		return lastX;
	}
	
	public static void switchToEntry(FileMapLayer mapLayer, MapEntry entry, boolean recenter) {
		// Taken before anything is switched, so the new map opens at the same place.
		Location location = AppContext.getMapView().getCenter();
		// an online map of the map choice: its id is the map's index in the catalogue
		if ("onlinePs".equals(entry.type)) {
			// parseInt throws on a non-numeric id; both zoom methods in this file catch it.
			OnlineMap online = OnlineMapManager.getInstance().getMap(Integer.parseInt(entry.id));
			if (online != null) {
				online.setZoomLevel(entry.zoom);
				AppContext.getMapView().setFileMap(online, location);
			}
			return;
		}
		// a cached online provider: its id is the provider's id
		if ("online".equals(entry.type)) {
			AppContext.getMapView().setOnlineMap2(Integer.parseInt(entry.id));
			return;
		}
		// Opens the file when the layer does not hold it yet, when recentering is asked for, or
		// when the view currently shows an online layer.
		if (!mapLayer.hasMapFile(entry.path) || recenter || (AppContext.getMapView().getMapSource() instanceof OnlineMapLayer)) {
			MapFileType file = MapFileManager.openMapFile(new File(entry.path));
			// With recenter, the target becomes the center of the viewport of the entry's tile set
			// at the entry's zoom.
			if (recenter) location = FileMapLayer.geoToLocation(file.getTileSet(entry.zoom).getProjection(), file.getTileSet(entry.zoom).getViewport().getCenter().x, file.getTileSet(entry.zoom).getViewport().getCenter().y);
			AppContext.getMapView().setFileMap(file, null);
		} else if (AppContext.getMapView().getMapSource() instanceof OnlineMapLayer) AppContext.getMapView().setMapSource(AppContext.getMapView().getOfflineMapSource(), false);
		// Both online branches return before this point, so only file entries get recentered,
		// rezoomed and have the controls scrolled back to the origin.
		AppContext.getMapView().centerOn(location);
		setZoom2(entry.zoom);
		AppContext.getMainSmartMaps().mapControls.scrollTo(false, 0, 0);
	}

	public static MapEntry[] findMapsAtLocation(boolean sorted) {
		Location loc = AppContext.getMapView().getCenter();
		// Example: geo (14.42, 50.08) gives a box spanning x 14.41 to 14.43 and y 50.07 to 50.09.
		PointDouble geo = FileMapLayer.locationToGeo(Waypoint.projection, loc);
		// Searches a box reaching 0.01 either side of the current position in the maps' projected
		// coordinates. With sorted=true, neighbouring indexes are neighbouring map steps.
		double zoneWidth = 0.01d;
		MapEntry[] arr = MapFileManager.getMapsAroundScreen(geo.y+zoneWidth, geo.x-zoneWidth, geo.y-zoneWidth, geo.x+zoneWidth, sorted);
		return arr;
	}
	
	@Override
	protected void zoomIn3(float factor) {
		try {
			// A current source that is not a FileMapLayer makes this cast throw, and the step ends
			// in the catch below.
			FileMapLayer mapLayer = (FileMapLayer)AppContext.getMapView().getMapSource();
			if (mapLayer.getCurrentManager() != null) {
					zoomingIn = true;
					if (mapLayer.getCurrentManager() instanceof FileMap) {
						if (doubleSized) {
							// Example: a scale of 1.5 and a factor of 1.5 give 2.25, which is
							// capped to a maxScale of 2. Nothing is redrawn once the maximum is
							// reached.
							if (currentScale!=maxScale) {
								currentScale *= factor;
								if (currentScale > maxScale) currentScale = maxScale;
								AppContext.getMapView().redraw();
							}
						} else if (pinching) {
							if (autoZoom) {
								if (currentScale!=maxScale) {
									currentScale *= factor;
									if (currentScale > maxScale) currentScale = maxScale;
									AppContext.getMapView().redraw();
								}	
							} else {
								// Without autoZoom a pinch scales with no upper limit.
								currentScale *= factor;
								AppContext.getMapView().redraw();
							}
						} else {
							// A map change resets the scale to 1 unless the double-sized setting
							// is on.
							if (!Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false))	currentScale = 1;
							if (mapLayer.getCurrentManager() instanceof MapFileType) {
								MapEntry[] arr = findMapsAtLocation(true);
								int lastX = findMatchingEntry(mapLayer, arr);
								// Zooming in moves one index toward the start of the list, e.g.
								// from 3 to 2. Index 0 stays put, and a map not in the list loads
								// the first entry. An empty list does nothing.
								if (lastX > 0) {
									lastX--;
									switchToEntry(mapLayer, arr[lastX], false);
								} else if (lastX == 0) { 
									// DO NOTHING
								} else if (arr.length > 0) {
									switchToEntry(mapLayer, arr[0], false);
								}
							} else if(mapLayer.getCurrentManager() instanceof OnlineMap) {
								// Steps the zoom within the manager's range. At the top, it
								// switches to the map whose parent this one is, at its minimum zoom.
								if (mapLayer.getZoom() < mapLayer.getMaxZoom())
									setZoom2(mapLayer.getZoom() + 1);
								else {
									if (mapLayer.getCurrentManager() instanceof OnlineMap) {
										OnlineMap mfm = (OnlineMap)mapLayer.getCurrentManager();
										OnlineMap mfm2 = OnlineMapManager.getInstance().getMapByParentId(mfm.getId());
										// With no such map the view is left unchanged.
										if (mfm2!=null) {
											AppContext.getMapView().setFileMap(mfm2, null);
											setZoom2(mfm2.getMinZoom());
										}
									}
								}
							}
						}
					}
			}
		} catch (Exception ex) {
			// Any failure is logged and the step is dropped.
			Logger.error("VelsatiaMapContentZoom", "zoomIn()", ex);
    	}
	}	
	
	@Override
	protected void zoomOut3(float factor) {
		try {
			FileMapLayer mapLayer = (FileMapLayer)AppContext.getMapView().getMapSource();
			if (mapLayer.getCurrentManager() != null) {
					zoomingOut = true;
					if (mapLayer.getCurrentManager() instanceof FileMap) {
						if (doubleSized) {
							if (currentScale != halfScale) {
								// Example: a scale of 0.6 and a factor of 1.5 give 0.4, which is
								// raised to a halfScale of 0.5.
								currentScale /=factor;
								if (currentScale < halfScale) currentScale = halfScale;
								AppContext.getMapView().redraw();
							}
						} else if (pinching) {
                            if (autoZoom) {
                            	if (currentScale != halfScale) {
									currentScale /=factor;
									if (currentScale < halfScale) currentScale = halfScale;
									AppContext.getMapView().redraw();
								}
                            } else {									
                            	currentScale /=factor;
                            	AppContext.getMapView().redraw();
                            }
						} else {
							if (!Settings.getBoolean("KEY_B_MAP_DOUBLE_SIZED", false)) currentScale = 1;
							if(mapLayer.getCurrentManager() instanceof MapFileType) {
								MapEntry[] arr = findMapsAtLocation(true);
								int lastX = findMatchingEntry(mapLayer, arr);
								// Zooming out moves one index toward the end of the list. The last
								// index stays put, a map not in the list loads the last entry, and
								// an empty list does nothing, since -1 then equals length - 1.
								if (lastX < arr.length - 1 && lastX !=-1) {
									lastX++;
									switchToEntry(mapLayer, arr[lastX], false);
								} else if (lastX == arr.length - 1) { 
									// DO NOTHING
								} else if (arr.length > 0) switchToEntry(mapLayer, arr[arr.length - 1], false);
							} else if(mapLayer.getCurrentManager() instanceof OnlineMap) {
								// Above the lowest level it steps the zoom down. Otherwise it
								// switches to the parent map, at its maximum zoom.
								if (mapLayer.getZoom() > mapLayer.getMinZoom())
									setZoom2(mapLayer.getZoom() - 1);
								else {
									if (mapLayer.getCurrentManager() instanceof OnlineMap) {
										OnlineMap mfm = (OnlineMap)mapLayer.getCurrentManager();
										// The parent map opens at its maximum zoom; if it is
										// missing, nothing changes.
										OnlineMap mfm2 = OnlineMapManager.getInstance().getMapById(mfm.getParentId());
										if (mfm2!=null) {
											AppContext.getMapView().setFileMap(mfm2, null);
											setZoom2(mfm2.getMaxZoom());
										}	
									}	
								}
							}
						}
					}
			}
		} catch (Exception ex) {
			// Only the exception's text is logged, not its stack trace.
			Logger.error("VelsatiaMapContentZoom", "zoomOut(), e:" + ex.toString());
		}
	}
	
}
