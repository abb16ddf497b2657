/*
 * Process-wide static registry of shared application services. Most services are built lazily by
 * their getter on first use and kept until release() drops them, so the next getter call after
 * release builds a fresh instance. The Application, Main, MainSmartMaps and map view are never
 * created here: their getters return null until the matching setter is called. release() first
 * stops or detaches the services that hold listeners, location updates, notifications or map
 * resources, and only then clears the references.
 */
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
    private static LocationController locationController;
    private static ImageUtils imageUtils;
    private static Navigator guidingHelper;
    /**
     * Protected rather than private, so subclasses and classes in this package can reach it
     * directly as well as through getMainSmartMaps.
     */
    protected static MainSmartMaps smartMaps;
    private static LocationState locationState;
    private static NotificationHelper notificationHelper;
    private static PoiManager poiManager;
    /**
     * Holds an ActivationManager, which getSearchManager builds and returns.
     */
    private static ActivationManager searchManager;
    private static TrackRecorder trackRecorder;
    private static CompassRotator compassRotator;
    /**
     * Settable through setUpdateScreen but also created lazily by getUpdateScreen, and release()
     * does not clear it.
     */
    private static UpdateScreen updateScreen;
    /**
     * Only set from outside through setMain, and release() does not clear it.
     */
    private static Main main;
    private static PlannerContent plannerContent;
    private static NavigationListener navigationListener;
    private static AudioPlaceholder audioPlayer;
    private static IconsManager iconsManager;
    private static OnlineManager onlineManager; 
    private static String buildCode = "A";
    private static MapContentController mapView;
    private static MapItemManager mapItemManager;
    private static TileCache tileCache;

    /**
     * Releases all held objects
     */
    public static void release() {
        /* Clean data manager */
        iconsManager = null;

        /* Clean managers */
        if (navigationListener != null) {
            // Stopped before the reference is dropped, because the next getNavigationListener call
            // builds a new instance and the old one can no longer be reached through this class to
            // stop it.
            navigationListener.stop();
            navigationListener = null;
        }
        plannerContent = null;
        poiManager = null;
        searchManager = null;
        trackRecorder = null;
        if (locationController != null) {
            // Stopped for the same reason as the navigation listener, since the next getter call
            // after release creates a separate controller.
            locationController.stop();
            locationController = null;
        }
        guidingHelper = null;
        imageUtils = null;
        if (locationState != null) {
            // Listeners are cleared so that objects registered on the old state are not kept
            // reachable through it.
            locationState.clearListeners();
            locationState = null;
        }
        audioPlayer = null;
        if (notificationHelper != null) {
            // Pending notifications are cancelled here because no later getter call can reach this
            // helper again.
            notificationHelper.cancelAll();
            notificationHelper = null;
        }
        smartMaps = null;
        onlineManager = null;
        if (mapView != null) {
            // The map view is released and then cleared; getMapView returns null afterwards until
            // setMapView is called again.
            mapView.release();
            mapView = null;
        }
        mapItemManager = null;
        if (compassRotator != null) {
            compassRotator.removeAllListeners();
            compassRotator = null;
        }
        tileCache = null;

        /* Clean all global variables */
        application = null;
    }

    /**
     * Must run before any code that needs getApplication, and again after each release().
     */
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

    /**
     * getMapView returns only what is set here; nothing in this class creates a map view.
     */
    public static void setMapView(MapContentController mapView) {
        AppContext.mapView = mapView;
    }

    public static Application getApplication() {
        return application;
    }

    public static Main getMain() {
        return main;
    }

    /**
     * Typical lazy getter: while the field is null a new instance is built and cached, so repeated
     * calls return the same object until release().
     */
    public static IconsManager getIconsManager() {
        if (iconsManager == null) {
            iconsManager = new IconsManager();
        }
        return iconsManager;
    }

    public static NavigationListener getNavigationListener() {
        if (navigationListener == null) {
            navigationListener = new NavigationListener();
        }
        return navigationListener;
    }

    public static PlannerContent getPlannerContent() {
        if (plannerContent == null) {
            plannerContent = new PlannerContent();
        }
        return plannerContent;
    }

    public static PoiManager getPoiManager() {
        if (poiManager == null) {
            poiManager = new PoiManager();
        }
        return poiManager;
    }

    public static ActivationManager getSearchManager() {
        if (searchManager == null) {
            searchManager = new ActivationManager();
        }
        return searchManager;
    }

    public static TrackRecorder getTrackRecorder() {
        if (trackRecorder == null) {
            trackRecorder = new TrackRecorder();
        }
        return trackRecorder;
    }

    public static LocationController getLocationController() {
        if (locationController == null) {
            locationController = new LocationController();
        }
        return locationController;
    }

    public static ImageUtils getImageUtils() {
        if (imageUtils == null) {
            imageUtils = new ImageUtils();
        }
        return imageUtils;
    }

    public static LocationState getLocationState() {
        if (locationState == null) {
            locationState = new LocationState();
        }
        return locationState;
    }

    /**
     * No lazy creation: this returns null until setMainSmartMaps is called, and again after
     * release().
     */
    public static MainSmartMaps getMainSmartMaps() {
        return smartMaps;
    }

    public static NotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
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

    public static OnlineManager getOnlineManager() {
        if (onlineManager == null) {
            onlineManager = new OnlineManager();
        }
        return onlineManager;
    }

    public static Navigator getGuidingHelper() {
        if (guidingHelper == null) {
            guidingHelper = new Navigator();
        }
        return guidingHelper;
    }

    public static CompassRotator getCompassRotator() {
        if (compassRotator == null) {
            compassRotator = new CompassRotator();
        }
        return compassRotator;
    }

    /**
     * Returns the instance given to setUpdateScreen if there is one, otherwise builds and caches a
     * new one.
     */
    public static UpdateScreen getUpdateScreen() {
        if (updateScreen == null) {
            updateScreen = new UpdateScreen();
        }
        return updateScreen;
    }

    public static TileCache getTileCache() {
        if (tileCache == null) {
            tileCache = new TileCache();
        }
        return tileCache;
    }

}
