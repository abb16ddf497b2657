/*
 * Holds the app's current position and location mode, and starts or stops the Bluetooth receiver,
 * the platform GpsConnectionService or the NMEA simulator as the mode changes. Fixes from the
 * platform listener, the update task and setLocation2 enter processLocation, which filters them,
 * updates trip distance and compass locking, stores them as currentLocation and posts them to the
 * registered listeners on the UI thread. setLocation2 is where modes are switched; the pause
 * timer, listener registration and the GPS and simulation starters all go through it.
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings.Secure;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.location.SatelliteScreen;
import vodafone.menion.android.smartmaps.hardware.compass.CompassRotator;
import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.settings.SettingsView;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class LocationState {

    static String TAG = "LocationState";

    static final int MODE_GPS_ON = 0;
    static final int MODE_SIMULATE_NMEA_LOG = 1;
    static final int MODE_GPS_OFF = 2;

    /**
     * Mode currently applied; simulation also sets MODE_GPS_ON, so isGpsMode is true while a log
     * is replayed.
     */
    int gpsMode = MODE_GPS_OFF;
    /**
     * Pending ActivityPauseTask timer; the task sets it back to null after running.
     */
    Timer pauseTimer;
    /**
     * Mode saved by ActivityPauseTask when it switched location off, or -1; addLocationListener
     * reapplies it.
     */
    int savedMode = -1;
    /**
     * Metres added in processLocation to the altitude of each new GPS or network fix.
     */
    private double altitudeOffset = 0.0D;
    /**
     * Static, so shared by every instance, and loaded from settings when the class is initialised.
     */
    private static float tripDistance = Settings.getFloat("KEY_F_LAST_KNOWN_TRIP_DISTANCE", 0.0f);
    /**
     * True right after a fix's speed was replaced, so the next fix is accepted unchanged even if
     * it also looks like a spike.
     */
    private boolean speedSpike = false;

    /* initialized with last known location */
    private Location currentLocation = Settings.getLastMapCenter();
    /**
     * Reference point for trip distance; it only advances when a fix is counted, so small moves
     * add up until they pass the distance limit.
     */
    private Location lastLocation = currentLocation;

    /**
     * Kept sorted by ascending getPriority; the posted tasks walk it by index.
     */
    protected Vector listeners = new Vector();
    /**
     * True when the last processed fix came from the GPS provider; the trip check reads it before
     * it is updated.
     */
    private boolean gpsActive = false;
    private boolean simulated = false;
    /**
     * Thread replaying the NMEA log; SimulatorThread keeps reading only while this field still
     * refers to it.
     */
    Thread simulatorThread;

    /**
     * Registers with the service's static field so platform callbacks reach this instance.
     */
    public LocationState() {
        GpsConnectionService.setLocationState(this);
    }

    /**
     * Queries both providers separately so that a missing or forbidden one does not hide the
     * other, then returns the newer fix, or null if neither has one.
     */
    public static Location getLastKnownLocation(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = null;
        Location locationNet = null;

        try {
            locationGPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            Logger.warn(TAG, "Failed to retrieve location: access appears to be disabled.");
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "Failed to retrieve location: device has no GPS provider.");
        }

        try {
            locationNet = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            Logger.warn(TAG, "Failed to retrieve location: access appears to be disabled.");
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "Failed to retrieve location: device has no network provider.");
        }

        if ((locationGPS != null) && (locationNet != null)) {
            // On equal times the network fix wins, since the comparison is strict.
            return locationGPS.getTime() > locationNet.getTime()
                    ? locationGPS : locationNet;
        }

        if (locationGPS != null) {
            return locationGPS;
        }

        if (locationNet != null) {
            return locationNet;
        }

        return null;
    }

    /**
     * Adds first and then resets, so a new trip discards the given metres: with 120 stored, (30,
     * true) saves 0 and (30, false) saves 150.
     */
    public static void addTripDistance(float meters, boolean newTrip) {
        tripDistance += meters;
        if (newTrip) {
            tripDistance = 0;
        }
        Settings.setFloat("KEY_F_LAST_KNOWN_TRIP_DISTANCE", tripDistance);
    }

    /**
     * Does nothing unless the mode changes or a location with different coordinates is given;
     * otherwise it publishes the location to MapContentController, optionally records whether GPS
     * should start automatically, switches the hardware for the new mode and ends by running a fix
     * through processLocation. url is used only by the simulation mode.
     */
    final void setLocation2(int mode, Location location, boolean saveToSettings, String url) {
        Logger.warn(TAG, "setLocation(" + mode + ", " + location + "), actual:" + gpsMode);
        // Only latitude and longitude are compared, so a fix at the same place with a new time or
        // altitude, in the same mode, is ignored here.
        if (gpsMode != mode || (location != null && (currentLocation.getLatitude() != location.getLatitude() || currentLocation.getLongitude() != location.getLongitude()))) {
            MapContentController.gpsLocation = location;
            if (saveToSettings) {
                Settings.setBoolean("KEY_B_START_GPS_AUTOMATICALLY", (mode == MODE_GPS_ON));
            }
            if (mode == MODE_GPS_ON) {
                gpsMode = MODE_GPS_ON;
                boolean problem = false;
                if (Settings.getBoolean("KEY_B_GPS_BLUETOOTH_ENABLED", false)) {
                    AppContext.getLocationController().start();
                    if (!AppContext.getLocationController().isRunning()) {
                        problem = true;
                    }
                } else {
                    // The secure setting holds the allowed provider names as one string, so each
                    // provider is looked up with contains.
                    String LOCATION_PROVIDERS_ALLOWED = Secure.getString(Settings.getCurrentActivity().getContentResolver(), Secure.LOCATION_PROVIDERS_ALLOWED);
                    if (LOCATION_PROVIDERS_ALLOWED.contains(LocationManager.NETWORK_PROVIDER) || LOCATION_PROVIDERS_ALLOWED.contains(LocationManager.GPS_PROVIDER)) {
                        AppContext.getMainSmartMaps().startService(new Intent(AppContext.getMainSmartMaps(), GpsConnectionService.class));
                    } else {
                        // With neither provider allowed, the user is asked to open the system
                        // location settings and the start counts as failed.
                        GuiDialogs.showQuestion(Settings.getCurrentActivity(),
                                R.string.qei_gps_not_enabled_show_system_settings,
                                new GpsSettingsClickListener(this),
                                new CancelClickListener(this));
                        problem = true;
                    }
                }

                // A failed start is undone only when SatelliteScreen is showing: its toggle is
                // reset and the recursive call takes the off branch, because gpsMode is already
                // MODE_GPS_ON.
                if (problem && Settings.getCurrentActivity() instanceof SatelliteScreen) {
                    ((SatelliteScreen) Settings.getCurrentActivity()).resetGpsToggle();
                    setLocation2(MODE_GPS_OFF, null, true, null);
                }
            } else if (mode == MODE_SIMULATE_NMEA_LOG) {
                // Simulation reuses MODE_GPS_ON, so later mode checks treat a replay like live
                // GPS.
                gpsMode = MODE_GPS_ON;
                startSimulator(url);
            } else {
                gpsActive = false;
                stopSimulator();
                // The Bluetooth receiver is stopped only when enabled and not in STATE_NONE;
                // otherwise the platform service is stopped.
                if (Settings.getBoolean("KEY_B_GPS_BLUETOOTH_ENABLED", false) && AppContext.getLocationController().getState() != LocationController.STATE_NONE) {
                    AppContext.getLocationController().stop();
                } else {
                    AppContext.getMainSmartMaps().stopService(new Intent(AppContext.getMainSmartMaps(), GpsConnectionService.class));
                }
                gpsMode = MODE_GPS_OFF;
                // Passing no status sends the listeners a null satellite list.
                onGpsStatus(MODE_GPS_OFF, null);
            }

            // Dispatches the location passed in, or re-dispatches the stored one.
            processLocation(location != null ? location : currentLocation);
        }
    }

    /**
     * Skipped when no activity is current, because the UI thread is reached through that activity.
     */
    private void notifySatellites(ArrayList satList) {
        if (Settings.getCurrentActivity() != null) {
            Settings.getCurrentActivity().runOnUiThread(new SatellitesNotifyTask(this, satList));
        }
    }

    private void startSimulator(String url) {
        simulatorThread = new Thread(new SimulatorThread(this, url));
        simulatorThread.start();
    }

    public static float getTripDistance() {
        return tripDistance;
    }

    /**
     * Nulling the field is the stop signal that SimulatorThread checks before each line.
     */
    private void stopSimulator() {
        if (simulatorThread != null) {
            simulatorThread = null;
        }
    }

    public void setAltitudeOffset(double offset) {
        altitudeOffset = offset;
    }

    /**
     * Copies each platform satellite into a GpsSatellite2; SNR is cast to int, so 23.7 becomes 23.
     * A null status yields a null list.
     */
    public void onGpsStatus(int event, GpsStatus status) {
        ArrayList list = null;
        if (status != null) {
            list = new ArrayList();
            for (Object s : status.getSatellites()) {
                GpsSatellite satellite = (GpsSatellite) s;
                GpsSatellite2 satStatus = new GpsSatellite2();
                satStatus.azimuth = satellite.getAzimuth();
                satStatus.elevation = satellite.getElevation();
                satStatus.prn = satellite.getPrn();
                satStatus.snr = (int) satellite.getSnr();
                list.add(satStatus);
            }
        }

        notifySatellites(list);
    }

    /**
     * Switches to MODE_GPS_OFF, stores autostart as off and dispatches loc; with null and GPS
     * already off it does nothing.
     */
    public void updateLocation(Location loc) {
        setLocation2(MODE_GPS_OFF, loc, true, null);
    }

    /**
     * A running GPS is switched off first, stopping its receiver before the replay starts.
     */
    public void startSimulation(File file) {
        if (gpsMode == MODE_GPS_ON) {
            resetGps();
        }
        setLocation2(MODE_SIMULATE_NMEA_LOG, null, true, file.getAbsolutePath());
    }

    public void onNmeaSentence(String earlierValue) {

    }

    /**
     * Unlike the location and satellite paths, this calls the listeners directly on the caller's
     * thread.
     */
    public void notifyStatusChanged(String provider, int status, Bundle extras) {
        for (int i = 0; i < listeners.size(); i++) {
            ((LocationChangeListener) listeners.get(i)).onProviderStatus(provider, status, extras);
        }
    }

    /**
     * The list follows the Hashtable's enumeration order; a null table yields a null list.
     */
    public void notifySatellitesFromTable(Hashtable table) {
        ArrayList list = null;
        if (table != null) {
            list = new ArrayList();
            Enumeration satElements = table.elements();
            while (satElements.hasMoreElements()) {
                GpsSatellite2 sat = (GpsSatellite2) satElements.nextElement();
                list.add(sat);
            }
        }
        notifySatellites(list);
    }

    /**
     * Null and already registered listeners are ignored; each add re-sorts by priority and, when a
     * pause had switched location off, reapplies the saved mode.
     */
    public synchronized void addLocationListener(LocationChangeListener listener) {
        Logger.info(TAG, "addLocationChangeListener(" + listener + ")");
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        Logger.debug(TAG, "addLocationChangeListener(" + listener + "), listeners:" + listeners.size());
        if (listeners.size() > 0) {
            Collections.sort(listeners, new ListenerComparator(this));
        }
        if (savedMode != -1) {
            setLocation2(savedMode, null, true, null);
        }
    }

    public void setSimulated(boolean simulated) {
        this.simulated = simulated;
    }

    public boolean isSimulated() {
        return this.simulated;
    }

    public void resetGps() {
        SettingsView.active = true;
        setLocation2(MODE_GPS_OFF, null, true, null);
    }

    public void onNewLocation(Location loc) {
        processLocation(loc);
    }

    public void onSentenceLogged(String earlierValue) {

    }

    /**
     * An empty list, a null listener and an unknown listener are all ignored.
     */
    public synchronized void removeLocationListener(LocationChangeListener listener) {
        if (listeners.size() != 0) {
            if (listener == null || !listeners.contains(listener)) {
                return;
            }
            listeners.remove(listener);
            Logger.debug(TAG, "removeLocationChangeListener(" + listener + "), actualSize:" + listeners.size());
        }
    }

    /**
     * Passing the stored coordinates means only a mode change triggers work: with GPS on, it
     * switches off without touching the autostart setting; with GPS off, it does nothing.
     */
    public void reapplyLocation() {
        setLocation2(MODE_GPS_OFF, currentLocation, false, null);
    }

    /**
     * Bypasses processLocation: no filtering and no storing, straight to the listeners on the UI
     * thread.
     */
    public void onLocationReceived(Location loc) {
        postLocationToUi(loc);
    }

    /**
     * When GPS is already on, it is first switched off so that the following MODE_GPS_ON call is
     * not skipped and the receiver restarts.
     */
    public void startGps() {
        SettingsView.active = false;
        if (gpsMode == MODE_GPS_ON) {
            updateLocation(null);
        }
        setLocation2(MODE_GPS_ON, null, true, null);
    }

    public void processLocation(Location loc) {
        try {
            // In simulation only fixes labelled SIMULATE_LOCATION pass, and they are relabelled as
            // GPS so the rest of this method and the listeners treat them as GPS fixes.
            if (isSimulated()) {
                if (!loc.getProvider().equals("SIMULATE_LOCATION")) {
                    return;
                } else {
                    loc.setProvider(LocationManager.GPS_PROVIDER);
                }
            } else if (currentLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER) && loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                // When moving from a network fix to GPS, a GPS fix less than half as precise is
                // dropped: with a network accuracy of 20 m, a 50 m GPS fix is rejected and a 30 m
                // one is kept.
                if (currentLocation.getAccuracy() * 2 < loc.getAccuracy()) {
                    return;
                }
            }

            // A fix within 5 s of the last, above 100 m/s and more than twice the last speed keeps
            // the last speed instead: from 30 m/s, a reading of 150 m/s gives 150/30 = 5 and is
            // set to 30. With a stored speed of 0 the float ratio is infinite, so any reading
            // above 100 m/s is replaced.
            if (!speedSpike && loc.getTime() - currentLocation.getTime() < 5000 && loc.getSpeed() > 100 && loc.getSpeed() / currentLocation.getSpeed() > 2) {
                loc.setSpeed(currentLocation.getSpeed());
                speedSpike = true;
            } else {
                speedSpike = false;
            }

            boolean enableHardwareCompass = Settings.getBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true);
            // With the hardware compass enabled and navigation inactive, orientation stays locked
            // unless sensors are not ignored, the switch-off option is on and the speed in km/h
            // (m/s times 3.6, so 10 m/s is 36 km/h) exceeds compassSpeedLimit; in every other case
            // it is unlocked.
            if (enableHardwareCompass && !AppContext.getNavigationListener().isActive()) {
                if (CompassRotator.ignoreSensors || !(loc.getSpeed() * 3.6F > MapDisplaySettings.compassSpeedLimit) || !Settings.getBoolean("KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF", true)) {
                    CompassRotator.lockOrientation = true;
                } else {
                    CompassRotator.lockOrientation = false;
                }
            } else {
                CompassRotator.lockOrientation = false;
            }

            // Seconds between this fix and the trip reference point.
            double timeDelta = (loc.getTime() - lastLocation.getTime()) / 1000.0D;
            // Distance counts only for consecutive GPS fixes that moved more than
            // trackDistanceLimit after at least trackTimeLimit seconds; lastLocation then moves to
            // this fix.
            if ((loc.getProvider().equals(LocationManager.GPS_PROVIDER)) && gpsActive && (GeoUtils.distance(lastLocation, loc) > MapDisplaySettings.trackDistanceLimit) && timeDelta >= MapDisplaySettings.trackTimeLimit) {
                addTripDistance(GeoUtils.distanceFloat(lastLocation, loc), false);
                lastLocation = loc;
            }

            boolean alreadyStored = loc == currentLocation;
            currentLocation = loc;
            if (!alreadyStored && (loc.getProvider().equals(LocationManager.GPS_PROVIDER) || loc.getProvider().equals(LocationManager.NETWORK_PROVIDER))) {
                // Applied after storing, on the same object, so currentLocation and listeners both
                // see the offset. A stored fix dispatched again already carries it.
                loc.setAltitude(loc.getAltitude() + altitudeOffset);
            }
            // Updated after the trip check, which therefore sees the provider of the previous fix.
            this.gpsActive = loc.getProvider().equals(LocationManager.GPS_PROVIDER);

            if (AppContext.getMainSmartMaps() != null) {
                // The listeners get the same object that is now stored as currentLocation.
                AppContext.getMainSmartMaps().runOnUiThread(new ListenersLocationTask(this, loc));
            }

        } catch (Exception e) {
            Logger.error(TAG, "onLocationChanged(" + loc + ")", e);
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored fix.
     */
    public Location getLastLocation() {
        return new Location(currentLocation);
    }

    public void postLocationToUi(Location loc) {
        try {
            if (AppContext.getMainSmartMaps() != null) {
                AppContext.getMainSmartMaps().runOnUiThread(new ListenersLocationReportTask(this, loc));
            }
        } catch (Exception e) {
            Logger.error(TAG, "onLocationChanged(" + loc + ")", e);
        }
    }

    public boolean isGpsMode() {
        return gpsMode == MODE_GPS_ON;
    }

    /**
     * Both report only while GPS mode is on, and follow the provider of the last stored fix.
     */
    public boolean usesGpsProvider() {
        return gpsMode == MODE_GPS_ON && currentLocation.getProvider().equals(LocationManager.GPS_PROVIDER);
    }

    public boolean usesNetworkProvider() {
        return gpsMode == MODE_GPS_ON && currentLocation.getProvider().equals(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Also requires the last processed fix to have come from GPS.
     */
    public boolean isGpsFix() {
        return gpsActive && usesGpsProvider();
    }

    /**
     * Cancels any pending pause, so repeated pauses within 2 s restart the countdown and only one
     * ActivityPauseTask is pending.
     */
    public void onActivityPause2() {
        Logger.debug(TAG, "onActivityPause()");

        if (pauseTimer != null) {
            pauseTimer.cancel();
        }
        pauseTimer = new Timer();
        pauseTimer.schedule(new ActivityPauseTask(this), 2000);
    }

    public boolean hasLocation() {
        return currentLocation != null;
    }

    /**
     * One of the MODE_ constants.
     */
    public int getState() {
        return gpsMode;
    }

    /**
     * With GPS off the position follows the map centre; it is stored, not dispatched.
     */
    public void setMapCenter(Location center) {
        if (!isGpsMode() && center != null) {
            currentLocation = new Location(center);
            // usesGpsProvider, usesNetworkProvider and processLocation call equals on the stored
            // provider, so it must not stay null.
            if (currentLocation.getProvider() == null) {
                currentLocation.setProvider("map");
            }
        }
    }

    /**
     * With GPS off the guide measures from the given location (the map centre).
     */
    public void setGuidingLocation(Location location) {
        if (!isGpsMode() && location != null) {
            // A copy is passed, so the guide cannot change the caller's object.
            AppContext.getGuidingHelper().onLocationChanged2(new Location(location));
        }
    }

    /**
     * With GPS off, locations set by hand (any provider) count as the position.
     */
    public boolean isAllProvidersAllowed() {
        return !isGpsMode();
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }
}
