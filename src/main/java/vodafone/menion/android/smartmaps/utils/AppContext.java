package vodafone.menion.android.smartmaps.utils;

import android.app.Application;

import vodafone.menion.android.smartmaps.Main;
import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.gui.UpdateScreen;
import vodafone.menion.android.smartmaps.guiding.Navigator;
import vodafone.menion.android.smartmaps.hardware.compass.CompassRotator;
import vodafone.menion.android.smartmaps.hardware.location.LocationController;
import vodafone.menion.android.smartmaps.hardware.location.LocationState;
import vodafone.menion.android.smartmaps.icons.IconsManager;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.maps.mapItems.MapItemManager;
import vodafone.menion.android.smartmaps.maps.online.OnlineManager;
import vodafone.menion.android.smartmaps.maps.tiles.TileCache;
import vodafone.menion.android.smartmaps.navigation.NavigationListener;
import vodafone.menion.android.smartmaps.navigation.PlannerContent;
import vodafone.menion.android.smartmaps.poi.PoiManager;
import vodafone.menion.android.smartmaps.track.TrackRecorder;
import vodafone.menion.android.smartmaps.utils.audio.AudioPlaceholder;

/**
 * Static holder which gives global access to shared application objects without
 * passing the activity around.
 */
public class AppContext {

    private static Application application;
    private static LocationController locationManager;
    private static ImageUtils navigationHelper;
    private static Navigator guidingHelper;
    protected static MainSmartMaps smartMaps;
    private static LocationState sensorManager;
    private static NotificationHelper loadingHelper;
    private static PoiManager mapManager;
    private static ActivationManager searchManager;
    private static TrackRecorder preferenceManager;
    private static CompassRotator trackerHelper;
    private static UpdateScreen updateScreen;
    private static Main main;
    private static PlannerContent networkManager;
    private static NavigationListener downloadManager;
    private static AudioPlaceholder audioPlayer;
    private static IconsManager dataManager;
    private static OnlineManager mapCache; 
    private static String buildCode = "A";
    private static MapContentController mapView;
    private static MapItemManager mapItemManager;
    private static TileCache overlayManager;

    /**
     * Releases all held objects
     */
    public static void release() {
        /* Clean data manager */
        dataManager = null;

        /* Clean managers */
        if (downloadManager != null) {
            downloadManager.stop();
            downloadManager = null;
        }
        networkManager = null;
        mapManager = null;
        searchManager = null;
        preferenceManager = null;
        if (locationManager != null) {
            locationManager.stop();
            locationManager = null;
        }
        guidingHelper = null;
        navigationHelper = null;
        if (sensorManager != null) {
            sensorManager.clearListeners();
            sensorManager = null;
        }
        audioPlayer = null;
        if (loadingHelper != null) {
            loadingHelper.cancelAll();
            loadingHelper = null;
        }
        smartMaps = null;
        mapCache = null;
        if (mapView != null) {
            mapView.release();
            mapView = null;
        }
        mapItemManager = null;
        if (trackerHelper != null) {
            trackerHelper.removeAllListeners();
            trackerHelper = null;
        }
        overlayManager = null;

        /* Clean all global variables */
        application = null;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static void setMain(Main main) {
        AppContext.main = main;
    }

    public static void setMainSmartMaps(MainSmartMaps mainSmartMaps) {
        AppContext.smartMaps = mainSmartMaps;
    }

    public static void setUpdateScreen(UpdateScreen updateScreen) {
        AppContext.updateScreen = updateScreen;
    }

    public static void setMapView(MapContentController mapView) {
        AppContext.mapView = mapView;
    }

    public static Application getApplication() {
        return application;
    }

    public static Main getMain() {
        return main;
    }

    public static IconsManager getDataManager() {
        if (dataManager == null) {
            dataManager = new IconsManager();
        }
        return dataManager;
    }

    public static NavigationListener getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new NavigationListener();
        }
        return downloadManager;
    }

    public static PlannerContent getNetworkManager() {
        if (networkManager == null) {
            networkManager = new PlannerContent();
        }
        return networkManager;
    }

    public static PoiManager getMapManager() {
        if (mapManager == null) {
            mapManager = new PoiManager();
        }
        return mapManager;
    }

    public static ActivationManager getSearchManager() {
        if (searchManager == null) {
            searchManager = new ActivationManager();
        }
        return searchManager;
    }

    public static TrackRecorder getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new TrackRecorder();
        }
        return preferenceManager;
    }

    public static LocationController getLocationManager() {
        if (locationManager == null) {
            locationManager = new LocationController();
        }
        return locationManager;
    }

    public static ImageUtils getNavigationHelper() {
        if (navigationHelper == null) {
            navigationHelper = new ImageUtils();
        }
        return navigationHelper;
    }

    public static LocationState getSensorManager() {
        if (sensorManager == null) {
            sensorManager = new LocationState();
        }
        return sensorManager;
    }

    public static MainSmartMaps getMainSmartMaps() {
        return smartMaps;
    }

    public static NotificationHelper getLoadingHelper() {
        if (loadingHelper == null) {
            loadingHelper = new NotificationHelper();
        }
        return loadingHelper;
    }

    public static MapContentController getMapView() {
        return mapView;
    }

    public static MapItemManager getMapItemManager() {
        if (mapItemManager == null) {
            mapItemManager = new MapItemManager();
        }
        return mapItemManager;
    }

    public static OnlineManager getMapCache() {
        if (mapCache == null) {
            mapCache = new OnlineManager();
        }
        return mapCache;
    }

    public static Navigator getGuidingHelper() {
        if (guidingHelper == null) {
            guidingHelper = new Navigator();
        }
        return guidingHelper;
    }

    public static CompassRotator getTrackerHelper() {
        if (trackerHelper == null) {
            trackerHelper = new CompassRotator();
        }
        return trackerHelper;
    }

    public static UpdateScreen getUpdateScreen() {
        if (updateScreen == null) {
            updateScreen = new UpdateScreen();
        }
        return updateScreen;
    }

    public static TileCache getOverlayManager() {
        if (overlayManager == null) {
            overlayManager = new TileCache();
        }
        return overlayManager;
    }

}
