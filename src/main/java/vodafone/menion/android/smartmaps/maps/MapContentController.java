/*
 * Holds the map screen's state and switches between two layers: a FileMapLayer for file maps and
 * maps from the online map list, and an OnlineMapLayer for online providers. Each layer has its
 * own MapZoom renderer, and mapSource and currentRenderer point at the active pair. Setting a map
 * picks the layer and renderer, then goes through centerOn, which stores center, pushes it to the
 * layer and redraws the attached MapScreenView. As a LocationChangeListener it re-centers and
 * auto-zooms on each fix, and each zoom ends in afterZoomAction2, which resets the screen's zoom
 * buttons. saveLastState2 writes center, zoom and map choice to Settings for the next start.
 */
package vodafone.menion.android.smartmaps.maps;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Vector;

import vodafone.menion.android.smartmaps.ActionBarHelper;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.StartupSequence;
import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.hardware.location.LocationChangeListener;
import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.maps.definitions.FileMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapEntry;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMap;
import vodafone.menion.android.smartmaps.maps.definitions.MapFileType;
import vodafone.menion.android.smartmaps.maps.definitions.OnlineMapManager;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItemManager$MapItemManagerActivity;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

public class MapContentController implements LocationChangeListener {

	/**
	 * Log tag, also used by HoldCenterRunnable for its error log.
	 */
	protected static String TAG = "MapContent";

	/**
	 * Read once when the class loads and never reassigned here, so autoZoom does not see later
	 * changes to the setting.
	 */
	private static boolean autoZoomEnabled = Settings.getBoolean("KEY_B_MAP_AUTOZOOM_ENABLED", false);
	/**
	 * Set by every afterZoomAction2 call; autoZoom makes no switch until more than 5000 ms have
	 * passed since this time.
	 */
	public static long lastZoomTime = System.currentTimeMillis();

	protected boolean mapLoaded = false;
	/**
	 * Read by HoldCenterRunnable, which re-centers only after more than 3000 ms have passed since
	 * this time.
	 */
	protected long lastUserActionTime;

	private MapViewBase mapSource;
	// center of the active map source
	public static Location currentLocation;
	// location last handed to LocationState with a GPS mode change
	public static Location gpsLocation;
	/**
	 * Starts from the last map center in Settings. It is replaced by centerMapPrivate2, moveTo and
	 * updateLocation, and set to null by release.
	 */
	protected Location center = Settings.getLastMapCenter();
	private MapZoom onlineRenderer = new MapZoom();
	private MapZoom offlineRenderer = new MapZoom();
	/**
	 * The renderer that zoomIn2 and zoomOut2 act on; setFileMap, setOnlineMap2 and setMapSource
	 * switch it to the renderer of the layer they activate.
	 */
	private MapZoom currentRenderer = onlineRenderer;
	private MapScreenView screenView;
	private Location previousLocation;
	/**
	 * Not changed in this class. While true, updateLocation and updateCenterFromGps hand center to
	 * LocationState unless that state is in GPS mode.
	 */
	private boolean locationFollowing = true;

	private FileMapLayer offlineMapSource = new FileMapLayer();
	private OnlineMapLayer onlineMapSource;

	/**
	 * Package-visible so HoldCenterRunnable can turn it on. It is restored from Settings here and
	 * written back by saveLastState2.
	 */
	boolean centering = Settings.getBoolean("KEY_B_MAP_CENTERING", true);
	protected Location displayCenter;

	/**
	 * HoldCenterRunnable keeps looping only while this field still refers to its own thread, and
	 * it sets the field to null when it ends.
	 */
	protected Thread holdCenterThread;

	/**
	 * The online layer starts at the zoom saved under KEY_I_MAP_ONLINE_LAST_ZOOM, or 19 if none is
	 * saved. mapSource stays null until a map is set, so drawMap shows placeholder tiles until
	 * then.
	 */
	public MapContentController() {
		this.offlineRenderer = new VelsatiaMapContentZoom();
		this.onlineMapSource = new OnlineMapLayer();
		this.onlineMapSource.setZoomLevel(Settings.getInt("KEY_I_MAP_ONLINE_LAST_ZOOM", 19));
		this.onlineRenderer = new MapZoom();
	}

	/**
	 * Disposes the offline layer and drops the layers, renderers and center. zoomIn2, zoomOut2 and
	 * saveLastState2 dereference currentRenderer or center, so release belongs at the end of the
	 * controller's use.
	 */
	public void release() {
		mapSource = null;
		currentRenderer = null;
		if (this.offlineMapSource != null) {
			this.offlineMapSource.dispose();
			this.offlineMapSource = null;
		}

		if (this.onlineMapSource != null) {
			this.onlineMapSource = null;
		}

		this.onlineRenderer = null;
		this.offlineRenderer = null;
		center = null;
	}

	/**
	 * Moves map view so point specified by latitude/longitude is on the center of view.
	 * 
	 * @param latitude
	 * @param longitude
	 */
	protected void moveTo(double latitude, double longitude) {
		mapSource.setCenter(latitude, longitude);
		// center is a copy of the layer's center, so later changes to this field do not move the
		// layer.
		center = new Location(mapSource.getCenter());
		// Passes the new center on to LocationState (when following and not in GPS mode) before
		// displayCenter is synced.
		updateCenterFromGps();
		displayCenter = center;
		redraw();
	}

	/**
	 * Moves the map by an offset in the source's unscaled pixels, as a pan or fling gives it.
	 */
	public void moveBy(float offsetX, float offsetY) {
		// Does nothing before a map is set.
		if (mapSource != null) {
			mapSource.setCenter(offsetX, offsetY);
		}
	}

	/**
	 * Keeps the current center across the provider change. The provider must be active before the
	 * layer reads it, and mapSource must be set before centerOn, because centerMapPrivate2 returns
	 * early while mapSource is null.
	 */
	public void setOnlineMap2(int onlineMapIndex) {
		Logger.debug(TAG, "setOnlineMap(" + onlineMapIndex + ")");
		try {
			AppContext.getOnlineManager().setActiveProvider(onlineMapIndex);
			onlineMapSource.setMapSource(AppContext.getOnlineManager().getActiveProvider(), false);
			onlineMapSource.setCenterLocation2(center);
			mapSource = onlineMapSource;
			currentRenderer = onlineRenderer;
			centerOn(center);
			redraw();
		} catch (Exception e) {
			Logger.error(TAG, "setOnlineMaps()", e);
		}
	}

	/**
	 * Draws the active layer, then sets the zoom buttons from the kind of map the offline layer
	 * holds. Any exception is logged instead of thrown out of the draw call.
	 */
	public void drawMap(Canvas canvas, int width, int height) {
		try {
			boolean zoomOutEnabled = true;
			if (screenView != null) {
				screenView.controls.update();
			}
			// no map source set, fill the screen with empty tiles
			if (mapSource == null) {
				Vector<ImageRequest> tiles = new Vector<>();
				// Placeholder grid of 256 px tiles starting at -128, so the tiles straddle the
				// screen edges. On a 480x800 screen, x takes -128, 128 and 384 and y takes -128,
				// 128, 384 and 640, giving 12 tiles.
				for (int x = -128; x < width; x += 256) {
					for (int y = -128; y < height; y += 256) {
						ImageRequest tile = new ImageRequest("", 256, 256, x, y);
						tile.bitmap = MapImages.getUnknownTile();
						tiles.add(tile);
					}
				}
				for (int index = 0; index < tiles.size(); index++) {
					MapImages.drawTile2(canvas, tiles.get(index), MapZoom.currentScale, MapZoom.currentScale);
				}
				return;
			}
			mapSource.drawMap2(canvas, width, height);
			// For a map from the online map list, zoomInEnabled is true only at the first scale
			// when no map has this one as its parent. zoomOutEnabled stays true only at the last
			// scale when no parent map is found.
			if (AppContext.getMapView().getOfflineMapSource().getCurrentManager() instanceof OnlineMap) {
				OnlineMap mapManager = (OnlineMap) AppContext.getMapView().getOfflineMapSource().getCurrentManager();
				boolean zoomInEnabled = false;
				if (mapManager.getScale() == mapManager.getFirstScale()) {
					zoomInEnabled = OnlineMapManager.getInstance().getMapByParentId(mapManager.getId()) == null;
				}
				if (mapManager.getScale() != mapManager.getLastScale()
						|| OnlineMapManager.getInstance().getMapById(mapManager.getParentId()) != null) {
					zoomOutEnabled = false;
				}
				if (screenView != null) {
					screenView.controls.setZoomEnabled(zoomInEnabled, zoomOutEnabled);
				}
			} else if (AppContext.getMapView().getOfflineMapSource().getCurrentManager() instanceof MapFileType) {
				// Buttons follow the map's place in the list at this location. With three maps and
				// index 2, zoom-in is on and zoom-out is off.
				MapEntry[] maps = VelsatiaMapContentZoom.findMapsAtLocation(true);
				// Both flags are true only when exactly one map is listed and it matches, since
				// index 0 then equals length - 1.
				int mapIndex = VelsatiaMapContentZoom.findMatchingEntry(AppContext.getMapView().getOfflineMapSource(), maps);
				if (getScreenView() != null) {
					getScreenView().controls.setZoomEnabled(mapIndex == 0, mapIndex == maps.length - 1);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "drawMap()", e);
		}
	}
	
	/**
	 * Loads fileMap into the offline layer and, if the layer accepts it, makes that layer active
	 * and centers on location. A null location leaves the center unchanged, unless navigation
	 * supplies a guide location, because centerMapPrivate2 ignores null.
	 */
	public void setFileMap(FileMap fileMap, Location location) {
		Logger.debug(TAG, "setFileMap(" + fileMap + ", " + location + ")");
		try {
			if (fileMap != null) {
				if (fileMap instanceof MapFileType) {
					if (!AppContext.getSearchManager().isLicensedFor((MapFileType) fileMap)) {
						// The alert does not stop the load below; its button runs
						// InvalidMapDialogListener.
						AlertDialog alert = new AlertDialog.Builder(AppContext.getMainSmartMaps()).setTitle(ResourceStrings.getString2(R.string.error))
								.setMessage("TRY TO SET INVALID MAP - THAT SHOULD NOT EVER HAPPEN!!!")
								.setPositiveButton(ResourceStrings.getString2(R.string.ok), new InvalidMapDialogListener(this)).create();
						alert.show();
					}
				}

				// Tiles cached for the previous map are dropped before the switch.
				AppContext.getTileCache().clearCache();

				// If the layer does not accept the map, the active layer and the center stay as
				// they were, but the screen is still redrawn.
				if (offlineMapSource.addNextMapManager2(fileMap, true, true)) {
					mapSource = offlineMapSource;
					currentRenderer = offlineRenderer;
					centerOn(location);
				}
			} else {
				Logger.error(TAG, "setFileMap() problem - " + (fileMap == null ? false : true));
			}
			redraw();
		} catch (Exception e) {
			Logger.error(TAG, "setFileMap(), e: " + e.toString());
		}
	}
	
	/**
	 * A null source is ignored. The map is centered on the last center stored in Settings, not on
	 * the current center field.
	 */
	public void setMapSource(MapViewBase mapSource, boolean online) {
		if (mapSource != null) {
			this.mapSource = mapSource;
			currentRenderer = online ? onlineRenderer : offlineRenderer;
			centerOn(Settings.getLastMapCenter());
		}
	}

	/**
	 * @return the center location of the map
	 */
	public Location getCenter() {
		return center;
	}

	public boolean isFollowingLocation() {
		return locationFollowing;
	}

	public boolean isOfflineMapActive() {
		// Also true when the FileMapLayer holds an OnlineMap from the online map list, since that
		// is a FileMap too.
		return getMapSource() instanceof FileMapLayer;
	}

	public void clearScreenView() {
		screenView = null;
	}

	public MapScreenView getScreenView() {
		return screenView;
	}

	public void setScreenView(MapScreenView screen) {
		this.screenView = screen;
		// Attaching a screen marks the map items as invalid, so the overlays are rebuilt for the
		// new view.
		AppContext.getMapItemManager().invalidateItems();
	}

	public void redraw() {
		// Does nothing without an attached screen that is currently shown.
		if (screenView != null) {
			if (screenView.isShown()) {
				screenView.refreshViews();
			}
		}
	}

	/** Lays the map view out again, after the panels around it changed size. */
	public void refreshLayout() {
		if (screenView != null) {
			screenView.requestLayout();
		}
		redraw();
	}

	/** Opens the screen of the overlays (map items) with their visibility. */
	public void showMapLayers() {
		Intent intent = new Intent(AppContext.getMainSmartMaps(), MapItemManager$MapItemManagerActivity.class);
		AppContext.getMainSmartMaps().startActivity(intent);
	}

	public OnlineMapLayer getOnlineMapSource() {
		return onlineMapSource;
	}

	public FileMapLayer getOfflineMapSource() {
		return offlineMapSource;
	}

	public MapViewBase getMapSource() {
		return mapSource;
	}

	/**
	 * @return current map renderer
	 */
	public MapZoom getRenderer() {
		return currentRenderer;
	}

	// ========================================
	// ZOOM SECTION

	public void zoomIn2() {
		Logger.info(TAG, "zoomIn()");
		currentRenderer.zoomInDouble();
		afterZoomAction2();
	}

	public void zoomOut2() {
		Logger.info(TAG, "zoomOut()");
		currentRenderer.zoomOutDouble();
		afterZoomAction2();
	}

	public void afterZoomAction2() {
		Logger.info(TAG, "afterZoomAction()");

		// Setting this time holds off autoZoom for the next 5000 ms.
		lastZoomTime = System.currentTimeMillis();
		AppContext.getMainSmartMaps().updateLocation(AppContext.getLocationState().getLastLocation());
		// The true argument here differs from centerMapPrivate2, which passes false.
		if (screenView != null) screenView.inputHandler.onViewportChanged(true, false);
		if (AppContext.getMapView().getMapSource() != null) {
			if (getScreenView() != null) {
				if (getScreenView().controls != null) {
					// if the map is in pinch or double size mode, get the
					// configuration from different source as in normal mode
					if (!MapZoom.isPinching() && !MapZoom.isDoubleSized() && AppContext.getMapView().isOfflineMapActive()) {

						// Same rule as drawMap: zoom-in is allowed only at the first scale with no
						// child map, and zoom-out only at the last scale with no parent map.
						if (AppContext.getMapView().getOfflineMapSource().getCurrentManager() instanceof OnlineMap) {
							OnlineMap mapManager = (OnlineMap) AppContext.getMapView().getOfflineMapSource().getCurrentManager();
							// buttonZoomIn
							boolean zoomInState = false;
							if (mapManager.getScale() == mapManager.getFirstScale()) {
								zoomInState = OnlineMapManager.getInstance().getMapByParentId(mapManager.getId()) == null;
							}
							// buttonZoomOut
							boolean zoomOutState = false;
							if (mapManager.getScale() == mapManager.getLastScale()) {
								zoomOutState = OnlineMapManager.getInstance().getMapById(mapManager.getParentId()) == null;
							}

							getScreenView().controls.setZoomEnabled(zoomInState, zoomOutState);
						}
						// otherwise enable the zoom buttons by the position of the current map
						// among the maps available at the current location
						else if (AppContext.getMapView().getOfflineMapSource().getCurrentManager() instanceof MapFileType) {
							MapEntry[] availableMaps = VelsatiaMapContentZoom.findMapsAtLocation(true);
							int currentMapIndex = VelsatiaMapContentZoom.findMatchingEntry(AppContext.getMapView().getOfflineMapSource(), availableMaps);
							if (getScreenView() != null) {
								getScreenView().controls.setZoomEnabled(currentMapIndex == 0, currentMapIndex == availableMaps.length - 1);
							}
						}
					} else if (screenView != null && getMapSource() != null) {
						// get actual zoom level
						int minZoom = getMapSource().getMinZoom();
						Logger.info(TAG, "afterZoomAction(), " + (minZoom == getMapSource().getMaxZoom()) + ", " + (minZoom == getMapSource().getZoom()));
						// calculate the values of the buttonZoomIn and buttonZoomOut based on the actual zoom/scale of the map source
						if (MapZoom.isPinching() || MapZoom.isDoubleSized()) {
							// While pinching or double-sized, the flags come from MapZoom's scale:
							// the first is true at maxScale and the second at halfScale.
							screenView.controls.setZoomEnabled(MapZoom.currentScale == MapZoom.maxScale, MapZoom.currentScale == MapZoom.halfScale);
						} else {
							screenView.controls.setZoomEnabled(minZoom == getMapSource().getMaxZoom(), minZoom == getMapSource().getZoom());
						}
					}
					// The controls are refreshed whichever branch set the flags.
					AppContext.getMainSmartMaps().refreshControls();
				}
			}
		}
	}

	/**
	 * Recomputes center from the active layer. It falls back to the saved center when no layer is
	 * set or the FileMapLayer has no map loaded.
	 */
	public void updateLocation() {
		if (mapSource instanceof OnlineMapLayer) {
			center = onlineMapSource.getCenter();
		} else if (mapSource instanceof FileMapLayer) {
			if (((FileMapLayer) mapSource).getCurrentManager() != null) {
				center = offlineMapSource.getCenter();
			} else {
				center = Settings.getLastMapCenter();
			}
		} else {
			center = Settings.getLastMapCenter();
		}

		if (locationFollowing) {
			if (!AppContext.getLocationState().isGpsMode()) {
				updateCenterFromGps();
			}
		}
		displayCenter = center;
		// Published for other users; when the guiding helper has a target, it also becomes
		// LocationState's guiding location.
		currentLocation = AppContext.getMapView().getMapSource() != null ? AppContext.getMapView().getMapSource().getCenter() : center;

		if (AppContext.getGuidingHelper().hasTarget()) AppContext.getLocationState().setGuidingLocation(currentLocation);
	}

	@Override
	public void onLocationChanged2(Location location) {
		try {
			// center if centering is activated
			if (centering) {
				// location changed
				if ((center.getLatitude() != location.getLatitude()) || (center.getLongitude() != location.getLongitude())) {
					centerOn(location);
				}
			}
			// autozoom function
			autoZoom(location);
			redraw();
		} catch (Exception e) {
			Logger.error(TAG, "onLocationChanged(), e: " + e.toString());
		}
	}

	@Override
	public void onSatellitesChanged(int count, ArrayList satellites) {
		// implemented just to fullfill LocationChangeListener
	}

	@Override
	public void onProviderStatus(String name, int state, Bundle extras) {
		// implemented just to fullfill LocationChangeListener
	}

	/**
	 * In route testing mode during navigation, center is given speed 15 and the bearing from the
	 * previous center. previousLocation is a copy, so later edits to center do not alter it.
	 */
	protected void updateCenterFromGps() {
		// testing only
		if (AppContext.getNavigationListener().isActive()) {
			if (Route.testingMode) {
				if (previousLocation != null) {
					center.setSpeed(15);
					center.setBearing(previousLocation.bearingTo(center));
				}
				previousLocation = new Location(center);
			}
		}
		if (locationFollowing) {
			if (!AppContext.getLocationState().isGpsMode()) {
				AppContext.getLocationState().setMapCenter(center);
			}
		}
		displayCenter = center;
	}

	// ================================
	// ============== HELP METHODS ====

	protected void startHoldCenter() {
		// Each call starts a new thread and stores it in the field, and replacing the field is
		// what ends an earlier runnable's loop at its next check.
		holdCenterThread = new Thread(new HoldCenterRunnable(this));
		holdCenterThread.start();
	}

	/**
	 * Save the last state of the map
	 */
	public void saveLastState2() {
		try {
			Logger.info(TAG, "saveLastState(), " + center);
			Settings.setFloat("KEY_F_LAST_MAP_CENTER_LATITUDE", (float) (center.getLatitude()));
			Settings.setFloat("KEY_F_LAST_MAP_CENTER_LONGITUDE", (float) (center.getLongitude()));

			// The online layer stores its zoom and provider id and clears the offline path. The
			// offline layer stores its map's path and scale only when a map is loaded. When
			// neither layer is active, no map keys are written.
			if (onlineMapSource != null && mapSource == onlineMapSource) {
				Settings.setInt("KEY_I_MAP_ONLINE_LAST_ZOOM", onlineMapSource.getMinZoom());
				Settings.setInt("KEY_I_MAP_ONLINE_LAST_ACTIVE_PROVIDER", AppContext.getOnlineManager().getActiveProvider().getProviderId());
				Settings.setString("KEY_S_MAP_OFFLINE_LAST_MAP_FILEPATH", "");
			} else if (offlineMapSource != null && mapSource == offlineMapSource && offlineMapSource.getCurrentManager() != null) {
				FileMap currentMap = offlineMapSource.getCurrentManager();
				if (currentMap instanceof OnlineMap) {
					// stored with the http prefix
					Settings.setString("KEY_S_MAP_OFFLINE_LAST_MAP_FILEPATH", "http" + ((OnlineMap) currentMap).getId());
				} else {
					Settings.setString("KEY_S_MAP_OFFLINE_LAST_MAP_FILEPATH", currentMap.filePath);
				}
				Settings.setInt("KEY_I_MAP_OFFLINE_LAST_MAP_ZOOM", currentMap.getScale());
			}

			if (centering) {
				Settings.setBoolean("KEY_B_MAP_CENTERING", true);
			} else {
				Settings.setBoolean("KEY_B_MAP_CENTERING", false);
			}
			// save the state of activation
			Settings.setInt("KEY_S_ACTIVATION_LAST", StartupSequence.lastActivation);
		} catch (Exception e) {
			Logger.error(TAG, "saveLastState()", e);
		}
	}

	/**
	 * @return the centering
	 */
	public boolean isCentering() {
		return centering;
	}

	/**
	 * Start map centering mechanism
	 */
	public void startCentering() {
		centering = true;
		if (screenView != null) {
			screenView.controls.setCenteringActive(true);
		}
	}

	/**
	 * Stop centering mechanism
	 */
	public void stopCentering() {
		centering = false;
		if (screenView != null) {
			screenView.controls.setCenteringActive(false);
		}
	}

	@Override
	public int getPriority() {
		return 2;
	}

	/**
	 * The guide location is used only when centering is on, navigation is active and its navigator
	 * has a location; otherwise the argument is used. In both cases the info panel override is
	 * cleared.
	 */
	public void centerOn(Location location) {
		// when centering and the download manager has a location, center on that one,
		// otherwise on the location from the argument
		if (!centering || (!AppContext.getNavigationListener().isActive() || !AppContext.getNavigationListener().getNavigator().hasLocation())) {
			centerMapPrivate2(location);
		} else {
			centerMapPrivate2(AppContext.getNavigationListener().getNavigator().getGuideLocation());
		}
		ActionBarHelper.setInfoPanelOverride((String) null);
	}

	private void centerMapPrivate2(Location location) {
		Logger.debug(TAG, "centerMapPrivate(" + location + ")");
		// Returns before any change when there is no layer or no location.
		if (mapSource == null || location == null) return;
		// Keeps the given object itself, not a copy as moveTo makes.
		center = location;
		AppContext.getMapItemManager().invalidateItems();
		mapSource.setCenterLocation2(center);
		if (screenView != null) screenView.inputHandler.onViewportChanged(false, false);
		redraw();
	}

	public boolean isOnlineTileMap() {
		// False for any other layer, as isFileMap is. A FileMapLayer needs a current manager,
		// otherwise a null exception is thrown.
		return mapSource instanceof FileMapLayer && ((FileMapLayer)mapSource).getCurrentManager().filePath.startsWith("http");
	}

	private boolean isFileMap() {
		// For a FileMapLayer, this is true for maps whose filePath lacks the http prefix, the
		// opposite of isOnlineTileMap.
		return mapSource instanceof FileMapLayer && !((FileMapLayer)mapSource).getCurrentManager().filePath.startsWith("http");
	}

	/**
	 * Runs only when the setting was on at class load, centering is on and more than 5000 ms have
	 * passed since the last zoom. For a file map it picks a map for the current speed; in the
	 * online branch it does so only when navigation is inactive.
	 */
	public void autoZoom(Location location) {
		if (autoZoomEnabled) {
			if (isFileMap()) {
				// test if current auto zoom level is different than current map
				if (isCentering()) {
					// do not zoom more often than once in 5 seconds
					if (System.currentTimeMillis() - lastZoomTime > 5000) {
						FileMap currentMap = AppContext.getMapView().getOfflineMapSource().getCurrentManager();
						int currentMapDistance = currentMap.getTileOffset(currentMap.getScale());
						int autoZoomDistance = RouteConfig.distanceForSpeed(location.getSpeed());
						// Nothing happens when the current map's tile offset at its scale already
						// equals the target distance.
						if (currentMapDistance != autoZoomDistance) {
							// get maps at actual gps location
							MapEntry[] maps = VelsatiaMapContentZoom.findMapsAtLocation(true);
							if (maps.length > 0) {
								// find maximum map with smaller distance than autoZoom distance
								for (int i = maps.length - 1; i >= 0; i--) {
									if (maps[i].distance <= autoZoomDistance) {
										VelsatiaMapContentZoom.switchToEntry(AppContext.getMapView().getOfflineMapSource(), maps[i], false);
										afterZoomAction2();
										break;
									}
								}
							}
						}
					}
				}
			} else if (!AppContext.getNavigationListener().isActive()) {
				if (isOnlineTileMap()) {
					// test if current auto zoom level is different than current map
					if (isCentering()) {
						// do not zoom more often than once in 5 seconds
						if (System.currentTimeMillis() - lastZoomTime > 5000) {
							int autoZoomDistance = RouteConfig.distanceForSpeed(location.getSpeed());
							int mapIndex = -1;
							OnlineMapManager onlineMaps = OnlineMapManager.getInstance();
							// Scans the whole list and keeps the last map whose distance equals
							// the target.
							for (int i = 0; i < onlineMaps.getMapCount(); i++) {
								if (onlineMaps.getMap(i).distance == autoZoomDistance) {
									mapIndex = i;
								}
							}
							OnlineMap map = null;
							int mapZoomLevel = 0;
							boolean zoomRequired = false;
							// With no exact match, a target of 20000 falls back to the last map
							// and a target of 300000 to map 3, both at zoom level 0. An exact
							// match applies the map's first scale instead.
							if (mapIndex == -1 && autoZoomDistance == 20000) {
								mapIndex = onlineMaps.getMapCount() - 1;
								map = onlineMaps.getMap(mapIndex);
								zoomRequired = true;
							} else if (mapIndex == -1 && autoZoomDistance == 300000) {
								mapIndex = 3;
								map = onlineMaps.getMap(mapIndex);
								zoomRequired = true;
							} else {
								zoomRequired = false;
								map = onlineMaps.getMap(mapIndex);
								mapZoomLevel = -1;
							}
							// The chosen map goes through setFileMap, which clears the tile cache
							// and activates the offline layer. afterZoomAction2 then resets
							// lastZoomTime, so the next switch waits another 5000 ms.
							if (getMapSource().getTitle() != map.getTitle() || getMapSource().getMinZoom() != mapZoomLevel) {
								if (zoomRequired) {
									map.setZoomLevel(mapZoomLevel);
									setFileMap(map, null);
									afterZoomAction2();
								} else {
									map.setZoomLevel(map.getFirstScale());
									setFileMap(map, null);
									afterZoomAction2();
								}
							}
						}
					}
				}
			}
		}
	}

}
