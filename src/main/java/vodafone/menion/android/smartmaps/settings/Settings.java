package vodafone.menion.android.smartmaps.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * The app's preference store (the default SharedPreferences, which SettingsView writes too), the
 * holder of the Activity on screen, and the defaults of the settings.
 */
public class Settings {

	private static final String TAG = "Settings";

	public static final int defaultMenuMainColor = 0xFFE60000;
	public static final boolean defaultShowScale = true;
	public static final boolean defaultSimpleMultiTouch = false;
	public static final int defaultQuickMenuItemCount = 4;
	public static final int defaultTrackColor = 0xFF0000FF;
	public static final String defaultTrackWidth = "5";
	public static final int defaultPlanColor = 0xFF00A000;
	public static final int defaultRouteColor = 0xA0FF00FF;
	public static final String defaultAltitudeCorrection = "0";
	public static final String defaultHomeAddress = "";
	public static final String defaultWorkAddress = "";

	/** Requested orientation of every screen (KEY_B_SCREEN_LOCK_ROTATE), set by load(). */
	public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	private static Activity currentActivity;

	private static SharedPreferences prefs() {
		Context context = AppContext.getApplication();
		if (context == null) {
			context = currentActivity;
		}
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	// typed access

	public static boolean getBoolean(String key, boolean def) {
		try {
			return prefs().getBoolean(key, def);
		} catch (ClassCastException e) {
			Logger.error(TAG, "getBoolean(" + key + ")", e);
			return def;
		}
	}

	public static int getInt(String key, int def) {
		try {
			return prefs().getInt(key, def);
		} catch (ClassCastException e) {
			// list preferences keep numbers as text
			return StreamUtils.parseInt(prefs().getString(key, String.valueOf(def)));
		}
	}

	public static float getFloat(String key, float def) {
		try {
			return prefs().getFloat(key, def);
		} catch (ClassCastException e) {
			Logger.error(TAG, "getFloat(" + key + ")", e);
			return def;
		}
	}

	public static String getString(String key, String def) {
		try {
			return prefs().getString(key, def);
		} catch (ClassCastException e) {
			Logger.error(TAG, "getString(" + key + ")", e);
			return def;
		}
	}

	public static void setBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void setInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static void setFloat(String key, float value) {
		prefs().edit().putFloat(key, value).commit();
	}

	public static void setString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	// the Activity on screen

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/** The map screen when it is open, else the screen on top. */
	public static Activity getMainActivity() {
		Activity maps = AppContext.getMainSmartMaps();
		return maps != null && !maps.isFinishing() && !maps.isDestroyed() ? maps : currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/** True while one of the app's screens is resumed. */
	public static boolean isActive() {
		return currentActivity != null;
	}

	/** For a screen that is not a CustomActivity: holds it as current and prepares it. */
	public static void init(Activity activity) {
		setCurrentActivity(activity);
		prepareActivity(activity);
	}

	/** Applies the window settings (full screen, highlight) to a screen being created. */
	public static void prepareActivity(Activity activity) {
		if (getBoolean("KEY_B_FULLSCREEN", false)) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		applyHighlight(activity);
	}

	/**
	 * KEY_S_HIGHLIGHT: 0 = the screen may go dark, 1 = it stays lit while the GPS runs,
	 * 2 = it always stays lit.
	 */
	public static void refreshHighlight() {
		if (currentActivity != null) {
			applyHighlight(currentActivity);
		}
	}

	private static void applyHighlight(Activity activity) {
		int mode = StreamUtils.parseInt(getString("KEY_S_HIGHLIGHT", "2"));
		boolean on = mode == 2 || (mode == 1 && AppContext.getLocationState().isGpsMode());
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** Hands the manual altitude correction on to the location source. */
	public static void reloadAltitude() {
		AppContext.getLocationState().setAltitudeOffset(StreamUtils.parseDouble(
				getString("KEY_S_GPS_ALTITUDE_MANUAL_CORRECTION", defaultAltitudeCorrection)));
	}

	// start and version

	/** Read at the start: counts the launch and loads what the other classes hold. */
	public static void load() {
		setInt("KEY_B_APP_LAUNCH_NUMBER", getInt("KEY_B_APP_LAUNCH_NUMBER", 0) + 1);
		screenOrientation = getBoolean("KEY_B_SCREEN_LOCK_ROTATE", false)
				? ActivityInfo.SCREEN_ORIENTATION_NOSENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		StreamUtils.reloadUnits();
		reloadAltitude();
	}

	/** Writes are committed when they are made, so there is nothing left to write. */
	public static void save() {
	}

	/** Number of launches so far. */
	public static int getTimeNumber() {
		return getInt("KEY_B_APP_LAUNCH_NUMBER", 1);
	}

	public static int getCurrentVersion() {
		try {
			Context context = AppContext.getApplication();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Logger.error(TAG, "getCurrentVersion()", e);
			return 0;
		}
	}

	public static void setLastVersion(int version) {
		setInt("KEY_I_LAST_VERSION", version);
	}

	public static String getLanguage() {
		return getString("KEY_S_LANGUAGE", "cs");
	}

	// last map centre

	/** Centre of the map when it was last shown; Prague before the first. Never null. */
	public static Location getLastMapCenter() {
		Location loc = new Location("last");
		loc.setLatitude(getFloat("KEY_F_LAST_MAP_CENTER_LATITUDE", 50.0833f));
		loc.setLongitude(getFloat("KEY_F_LAST_MAP_CENTER_LONGITUDE", 14.4167f));
		return loc;
	}

	// colours, all made from the main menu colour

	public static int getMainColor() {
		return getInt("KEY_S_MENU_SHOW_MENU_MAIN_COLOR", defaultMenuMainColor);
	}

	private static int shade(int color, float factor) {
		return Color.argb(Color.alpha(color), Math.min(255, (int) (Color.red(color) * factor)),
				Math.min(255, (int) (Color.green(color) * factor)), Math.min(255, (int) (Color.blue(color) * factor)));
	}

	public static int getActionBarPressedColor() {
		return shade(getMainColor(), 0.7f);
	}

	/** Light on a dark main colour and dark on a light one, for MenuButton's opposite pressed text. */
	public static int getButtonPressedColor() {
		int c = getMainColor();
		return Color.red(c) + Color.green(c) + Color.blue(c) > 382 ? shade(c, 0.4f) : getButtonLightColor();
	}

	public static int getButtonLightColor() {
		int c = getMainColor();
		return Color.argb(Color.alpha(c), (Color.red(c) + 255) / 2, (Color.green(c) + 255) / 2, (Color.blue(c) + 255) / 2);
	}

	public static int getButtonLightPressedColor() {
		return shade(getButtonLightColor(), 0.8f);
	}
}
