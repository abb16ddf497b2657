/*
 * Exposes map display, track, plan and compass values as public static fields. Each is read from
 * Settings with a default, and numbers stored as strings are converted through StreamUtils.
 */
package vodafone.menion.android.smartmaps.settings;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Each value is read once, when the class is initialised. Later Settings changes do not appear
 * here unless the field is reassigned.
 */
public class MapDisplaySettings {

    public static boolean offlineModeForOnlineMaps = Settings.getBoolean("KEY_B_MAP_OFFLINE_MODE_FOR_ONLINE_MAPS", false);
    public static boolean simpleMultiTouch = Settings.getBoolean("KEY_B_MAP_SIMPLE_MULTI_TOUCH", Settings.defaultSimpleMultiTouch);

    public static boolean showAccuracyCircle = Settings.getBoolean("KEY_B_MAP_SHOW_ACCURACY_CIRCLE", false);
    public static boolean itemShowLabel = Settings.getBoolean("KEY_B_MAP_ITEM_SHOW_LABEL", false);
    public static boolean showScale = Settings.getBoolean("KEY_B_MAP_SHOW_SCALE", Settings.defaultShowScale);

    public static float trackWidth = StreamUtils.parseFloat(Settings.getString("KEY_S_TRACK_SHOW_TRACK_WIDTH", Settings.defaultTrackWidth));
    public static int trackColor = Settings.getInt("KEY_I_TRACK_SHOW_TRACK_COLOR", Settings.defaultTrackColor);
    /**
     * These read the same keys and defaults that FileConfig saves. They match a loaded file only
     * if this class is initialised after the load.
     */
    public static int trackDistanceLimit = StreamUtils.parseInt(Settings.getString("KEY_S_TRACK_RECORD_INTERVAL_DIST", "25"));
    public static int trackTimeLimit = StreamUtils.parseInt(Settings.getString("KEY_S_TRACK_RECORD_INTERVAL_TIME", "5"));

    public static int planColor = Settings.getInt("KEY_I_PLAN_SHOW_PLAN_COLOR", Settings.defaultPlanColor);
    public static float planWidth = StreamUtils.parseFloat(Settings.getString("KEY_S_PLAN_SHOW_PLAN_WIDTH", "5"));

    /**
     * Stored as a string under this key; FileConfig writes it from the SpeedLimitForCompass
     * attribute.
     */
    public static float compassSpeedLimit = StreamUtils.parseFloat(Settings.getString("KEY_B_GPS_COMPASS_SPEED_LIMIT", "5"));

}
