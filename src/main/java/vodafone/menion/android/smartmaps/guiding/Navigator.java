/*
 * Drives guidance toward a target and shares the results. startGuideWith installs a Guide, adds a
 * map navigation item, registers for location updates, pushes one update from the last known fix
 * and starts a GuideLoop thread. Each location change runs the guide's update and copies its name,
 * bearing and distance into fields, then notifies every listener and refreshes the map item. stop
 * clears the guide, which ends the GuideLoop, and sends a final update with zeroed values. guide,
 * distance and compassSounds are package-visible because GuideLoop reads them from its own thread.
 */
package vodafone.menion.android.smartmaps.guiding;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.hardware.location.LocationChangeListener;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.maps.mapItems.NavigationItem;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.audio.AudioClip;

public class Navigator implements LocationChangeListener {

    /**
     * Read from settings with a default of 100. TrackGuide compares the distance to its current
     * waypoint against this before advancing.
     */
    public static int walkedPointDistance;
    static String TAG = "NavigationContent";
    Guide guide;
    private String guideName;
    private float bearing;
    float distance;
    private NavigationItem navigationItem;
    boolean compassSounds;
    /**
     * Time in ms of the last beep. Starting at 0 lets the first check beep at once when an
     * interval applies.
     */
    private long lastBeepTime;
    private AudioClip beepPlayer;
    private ArrayList listeners;

    static {
        // Runs at class load, which any read of walkedPointDistance triggers, so the value is set
        // before first use.
        loadSettings();
    }

    public Navigator() {
        loadCompassSettings();

        lastBeepTime = 0;

        beepPlayer = new AudioClip(AppContext.getApplication(), R.raw.sound_beep_01);

        listeners = new ArrayList();

    }

    public static void loadSettings() {
        walkedPointDistance = StreamUtils.parseInt(Settings.getString("KEY_S_GUIDING_WALKED_POINT_DISTANCE", "100"));
    }

    void manageDistanceSounds2(double distance) {

        try {
            long now = System.currentTimeMillis();
            float beepInterval;

            beepInterval = beepIntervalFor(distance);

            // Example: at 66 the interval is 1000 * 66 / 33 = 2000 ms. At 0 it is 0, so each 100
            // ms poll beeps. From 250 up it is Long.MAX_VALUE and nothing plays.
            if (now - lastBeepTime > beepInterval) {
                lastBeepTime = now;
                beepPlayer.play();
            }
        }
        catch (Exception e) {
            Logger.error(TAG, "manageDistanceSounds(" + distance + "), e:" + e.toString());
        }
    }

    // beeps get more frequent as the target gets closer; no beeps from 250 on
    private long beepIntervalFor(double distance) {
        if (distance < 250) return (long) (1000 * distance / 33);
        return Long.MAX_VALUE;
    }

    @Override
    public void onSatellitesChanged(int numberSatellites, ArrayList usedInFixSatellites) {

    }

    @Override
    public void onProviderStatus(String name, int status, Bundle extras) {

    }

    public void guideTo(Waypoint p) {
        startGuide(new PointGuide(p));
    }

    public void startGuide(Guide g) {
        startGuideWith(g, NavigationItem.STYLE_RED, true, true);
    }

    public void startGuideWith(Guide g, int navigationStyle, boolean createThread, boolean showBearing) {

        guide = g;

        navigationItem = new NavigationItem(navigationStyle, createThread, showBearing);
        navigationItem.setVisible(true);

        AppContext.getMapItemManager().addItem2("mapNavigationItem", navigationItem, 1);
        AppContext.getLocationState().addLocationListener(this);
        // Pushes an immediate update from the last known fix, so listeners and the map item do not
        // wait for the next location change.
        onLocationChanged2(AppContext.getLocationState().getLastLocation());
        // Each call starts another GuideLoop thread. It runs until stop sets guide to null.
        new Thread(new GuideLoop(this)).start();
    }

    public void addListener(GuideListener l) {
        listeners.add(l);
        // Re-sends the current state to every registered listener, so the new one gets values
        // without waiting for a fix.
        onLocationChanged2(AppContext.getLocationState().getLastLocation());
    }

    public void removeListener(GuideListener l) {
        listeners.remove(l);
    }

    public void stop() {
        // With guide null, the update below reports a null name and zero values, and GuideLoop's
        // loop condition fails.
        guide = null;
        navigationItem = null;

        AppContext.getMapItemManager().removeItem("mapNavigationItem");
        AppContext.getLocationState().removeLocationListener(this);
        onLocationChanged2(AppContext.getLocationState().getLastLocation());
    }

    @Override
    public void onLocationChanged2(Location l) {

        // A missing guide or location zeroes the reported values instead of failing.
        if (guide == null || l == null) {
            guideName = null;
            bearing = 0;
            distance = 0;
        }
        else {
            guide.update(l);
            guideName = guide.getName();
            bearing = guide.getBearing();
            distance = guide.getDistance();
        }

        for (int i = 0; i < listeners.size(); i++) {
            ((GuideListener) listeners.get(i)).onGuideUpdate(guideName, bearing, distance);
        }

        NavigationItem item = (NavigationItem) AppContext.getMapItemManager().getItem("mapNavigationItem");
        // The map item is refreshed only if it exists and the map's current location differs from
        // the last fix in latitude or longitude.
        if ((item != null)
                && ((MapContentController.currentLocation.getLatitude() != AppContext.getLocationState().getLastLocation().getLatitude() || MapContentController.currentLocation.getLongitude() != AppContext
                        .getLocationState().getLastLocation().getLongitude()))) {
            item.updatePositions(MapContentController.currentLocation, getTarget());
        }

    }

    public boolean hasTarget() {
        return getTarget() != null;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    public Guide getGuide() {
        return guide;
    }

    public Waypoint getTarget() {
        return guide == null ? null : guide.getTarget();
    }

    public String getItemName() {
        // Shows "---" while no guide is running.
        return navigationItem != null ? navigationItem.getDistanceText() : "---";
    }

    public void loadCompassSettings() {
        // Read in the constructor; calling it again picks up a changed setting, and GuideLoop sees
        // it on its next poll.
        compassSounds = Settings.getBoolean("KEY_B_GUIDING_COMPASS_SOUNDS", false);
    }

}
