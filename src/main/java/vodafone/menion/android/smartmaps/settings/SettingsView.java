/*
 * Builds the application's settings as Android preference screens in code, then reacts to each
 * changed setting. onCreate reads the integer "type" extra into screenType, and
 * buildPreferenceScreen turns it into either a root screen holding ten nested sub-screens (type 0)
 * or one single sub-screen (types 1 to 11). Each create method builds its screen with the
 * inherited helpers createScreen, createCategory, the add preference helpers and
 * applyScreenSummary. onSettingChanged receives the key of a changed value and enables or disables
 * dependent items, pushes new values into map, panel, track, route and navigation components, or
 * asks for a reload. Home and work addresses come back through onActivityResult, which stores the
 * picked waypoint and calls onSettingChanged itself to refresh the shown summary.
 */
package vodafone.menion.android.smartmaps.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.View;

import java.io.File;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.route.RouteConfig;
import vodafone.menion.android.smartmaps.gui.ActivationScreen;
import vodafone.menion.android.smartmaps.gui.GetLocation;
import vodafone.menion.android.smartmaps.gui.SmsDeactivate;
import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;
import vodafone.menion.android.smartmaps.gui.extensions.CustomPreferenceActivity;
import vodafone.menion.android.smartmaps.gui.extensions.MenuButton;
import vodafone.menion.android.smartmaps.guiding.Navigator;
import vodafone.menion.android.smartmaps.maps.MapZoom;
import vodafone.menion.android.smartmaps.maps.mapItems.PlanMapItem;
import vodafone.menion.android.smartmaps.maps.mapItems.RouteMapItem;
import vodafone.menion.android.smartmaps.maps.mapItems.TrackMapItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Preference activity whose whole hierarchy is built in code rather than from XML. The screen it
 * shows depends only on screenType, which is read once in onCreate. Changes are routed to the
 * single onSettingChanged method, which compares the key against the fixed key strings used when
 * the preferences were created, so a key renamed in one place must be renamed in both.
 */
public class SettingsView extends CustomPreferenceActivity {

	/**
	 * Log tag passed to Logger in onActivityResult and in both error paths of onCreate.
	 */
	private static String TAG = "SettingsView";

	public static boolean active = true;

	// type
	private int screenType;

	/**
	 * Method which return language name based on language ID
	 * 
	 * @param code
	 *            language ID
	 * @return language name
	 */
	private static String languageName(String code) {
		// Maps a language code to its localized display name, for use as list entries. The code
		// must not be null, because equals is called on it. Only "cs", "en", "pl" and "sk" are
		// recognised; the order of these checks does not matter because the codes are distinct.
		if (code.equals("cs"))
			return ResourceStrings.getString2(R.string.pref_language_cs);
		else if (code.equals("en"))
			return ResourceStrings.getString2(R.string.pref_language_en);
		else if (code.equals("pl"))
			return ResourceStrings.getString2(R.string.pref_language_pl);
        else if (code.equals("sk"))
            return ResourceStrings.getString2(R.string.pref_language_sk);

		// Any other code falls through to an empty string, so a list entry built from an unknown
		// code would show a blank label rather than fail.
		return "";
	}

	/**
	 * Metko ktera nastavi moznost zmeny poctu polozek v quick menu zavislou na tom zda je jiz nastavena jeho viditelnost
	 */
	private void setQuickMenuDependency() {
		// Looks the item count up in the attached hierarchy, so it only works after
		// setPreferenceScreen, which is why onCreate calls this method last.
		Preference editText = getPreferenceManager().findPreference("KEY_S_MAIN_QUICK_MENU_ITEM_COUNT");
		// Only screen types 0 and 1 contain the item count field; for every other type the lookup
		// returns null and no dependency is set.
		if (editText != null) {
			// With the dependency in place, Android disables the item count field whenever the
			// quick menu checkbox is unchecked, with no extra handling needed in onSettingChanged.
			editText.setDependency("KEY_B_MAIN_QUICK_MENU_ENABLED");
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////// VISUAL SETTINGS
	// ///////////////////////////////////////////////////////////////////////////

	private PreferenceScreen createGpsScreen() {
		// Kept only to receive helper return values that are not needed afterwards.
		Preference pref;
		PreferenceCategory cat;

		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.gps_and_sensors);
		// Compass category comes first; categories appear on the screen in the order they are
		// created.
		cat = createCategory(SettingsView.this, R.string.pref_gps_compass, screen);
		// compass switch off
		CheckBoxPreference digitalCompassEnableSwitchoff = addCheckBoxPreference(cat, R.string.pref_digital_compass_switchoff,
				R.string.pref_digital_compass_switchoff_desc, "KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF",
				true);
		// speed limit hysteresis 
		EditTextPreference speedLimitHyst = addEditTextPreference(cat, R.string.pref_gps_compass_speed_limit,
				R.string.pref_gps_compass_speed_limit_desc, "KEY_B_GPS_COMPASS_SPEED_LIMIT", "5",
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new SpeedLimitListener(SettingsView.this));
		// Sets the initial enabled state of the speed limit field from the switch-off checkbox as
		// currently stored. Later toggles are handled in onSettingChanged under the same key, so
		// both places must stay in sync.
		if (digitalCompassEnableSwitchoff.isChecked()) {
			// Speed limit hysteresis only matters while the compass switch-off is checked.
			speedLimitHyst.setEnabled(true);
		} else {
			// Greyed out, but its stored value (default "5") is kept for when the switch-off is
			// enabled again.
			speedLimitHyst.setEnabled(false);
		}

		// external gps
		if (StreamUtils.isBluetoothSupported()) {
			// The Bluetooth category is only created when Bluetooth is supported, so devices
			// without it never show an empty heading.
			cat = createCategory(SettingsView.this, R.string.pref_gps_bluetooth, screen);
			// Off by default; the category title string is reused as the checkbox title.
			pref = addCheckBoxPreference(cat, R.string.pref_gps_bluetooth, R.string.pref_gps_bluetooth_desc,
					"KEY_B_GPS_BLUETOOTH_ENABLED", false);
		}

		// altitude
		PreferenceCategory cat1 = createCategory(SettingsView.this, R.string.pref_gps_altitude, screen);

		// skyplot
		PreferenceCategory cat2 = createCategory(SettingsView.this, R.string.pref_gps_skyplot, screen);

		// altitude manual correction
		addEditTextPreference(cat1, R.string.pref_gps_altitude_manual_correction, R.string.pref_gps_altitude_manual_correction_desc,
				"KEY_S_GPS_ALTITUDE_MANUAL_CORRECTION", Settings.defaultAltitudeCorrection,
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

		// show skyplot 3D
		if (StreamUtils.isSkyplot3DSupported()) {
			// The 3D skyplot option appears only when StreamUtils reports support; otherwise the
			// skyplot category holds just the additional info checkbox added next.
			pref = addCheckBoxPreference(cat2, R.string.pref_gps_skyplot_3d_mode, R.string.pref_gps_skyplot_3d_mode_desc,
					"KEY_B_GPS_SKYPLOT_3D_MODE", false);
		}
		// skyplot additional info
		pref = addCheckBoxPreference(cat2, R.string.pref_gps_skyplot_additional_info,
				R.string.pref_gps_skyplot_additional_info_desc, "KEY_B_GPS_SKYPLOT_ADDITIONAL_INFO",
				false);
		// apply summ
		return applyScreenSummary(screen, R.string.pref_gps_desc);
	}

	/**
	 * Builds the screen and menu settings in three categories: global behaviour, on-map graphic
	 * items, and the main menu. List preferences here store their choice as a string index such as
	 * "0", "1" or "2", which the reading code elsewhere has to parse.
	 */
	private PreferenceScreen createScreenAndMenuScreen() {
		// Holds helper return values that this method does not use afterwards.
		Preference pref;
		PreferenceCategory cat;
		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_screen_and_menu);
		// All three categories are created up front, which fixes their order on screen while
		// preferences are added to them in any order below.
		cat = createCategory(SettingsView.this, R.string.pref_global, screen);
		PreferenceCategory cat2 = createCategory(SettingsView.this, R.string.pref_graphics_items, screen);
		PreferenceCategory cat3 = createCategory(SettingsView.this, R.string.pref_menu_show_menu, screen);
		// fullscreen
		pref = addCheckBoxPreference(cat, R.string.pref_fullscreen, R.string.pref_fullscreen_desc,
				"KEY_B_FULLSCREEN", false);
		// lefthanded
		pref = addCheckBoxPreference(cat, R.string.pref_lefthanded, R.string.pref_lefthanded_desc,
				"KEY_B_MAP_LEFTHANDED", false);
		// highlight
		pref = addListPreference(cat, R.string.pref_highlight, R.string.pref_highlight_desc, "KEY_S_HIGHLIGHT",
				"2", new CharSequence[] {
						ResourceStrings.getString2(R.string.pref_highlight_off_text),
						ResourceStrings.getString2(R.string.pref_highlight_only_gps_text),
						ResourceStrings.getString2(R.string.pref_highlight_always_text) }, new CharSequence[] { "0", "1", "2" });
		// screen lock rotate
		pref = addCheckBoxPreference(cat, R.string.menu_maps_lock_rotate, R.string.menu_maps_lock_rotate_desc,
				"KEY_B_SCREEN_LOCK_ROTATE", false);

		// main layer panel visibility
		pref = addCheckBoxPreference(cat2, R.string.pref_main_layer_panel_visible, R.string.pref_main_layer_panel_visible_desc,
				"KEY_B_MAIN_LAYER_PANEL_VISIBLE", true);
		// show map scale
		pref = addCheckBoxPreference(cat2, R.string.pref_map_show_scale, R.string.pref_map_show_scale_desc,
				"KEY_B_MAP_SHOW_SCALE", Settings.defaultShowScale, new MapScaleListener(SettingsView.this));
		// main zoom buttons visibility
		pref = addCheckBoxPreference(cat2, R.string.pref_main_zoom_buttons_visible, R.string.pref_main_zoom_buttons_visible_desc,
				"KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE", true);
		// small main zoom buttons
		CheckBoxPreference pref2 = addCheckBoxPreference(cat2, R.string.pref_main_zoom_small_buttons,
				R.string.pref_main_zoom_small_buttons_desc, "KEY_B_MAIN_ZOOM_SMALL_BUTTONS",
				false);
		// hybrid zoom
		CheckBoxPreference pref3 = addCheckBoxPreference(cat2, R.string.pref_main_hybrid_zoom, R.string.pref_main_hybrid_zoom_desc,
				"KEY_B_MAP_HYBRID_ZOOM", false);
		// zoom buttons background
		CheckBoxPreference pref4 = addCheckBoxPreference(cat2, R.string.pref_main_zoom_buttons_background,
				R.string.pref_main_zoom_buttons_background_desc, "KEY_B_MAIN_ZOOM_BUTTONS_BACKGROUND",
				false);
		// disabled while the main zoom buttons are hidden
		if (!Settings.getBoolean("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE",
				true)) {
			// When the main zoom buttons are stored as hidden, the small buttons, hybrid zoom and
			// button background options start disabled. onSettingChanged re-enables the same three
			// when the visibility checkbox is switched back on, using the same default of true.
			pref2.setEnabled(false);
			pref3.setEnabled(false);
			pref4.setEnabled(false);
		}
		// use map zoom HW buttons
		pref = addCheckBoxPreference(cat2, R.string.pref_main_zoom_buttons_HW, R.string.pref_main_zoom_buttons_HW_desc,
				"KEY_B_MAIN_ZOOM_HW_BUTTONS_ENABLE",
				false);
		// show quick menu ==> true=show, false=no show
		pref = addCheckBoxPreference(cat2, R.string.pref_main_quick_menu_visible, R.string.pref_main_quick_menu_visible_desc,
				"KEY_B_MAIN_QUICK_MENU_ENABLED", true);
		// quick menu item count
		pref = addEditTextPreference(cat2, R.string.pref_main_quick_menu_item_count, R.string.pref_main_quick_menu_item_count_desc,
				"KEY_S_MAIN_QUICK_MENU_ITEM_COUNT",
				String.valueOf(Settings.defaultQuickMenuItemCount), InputType.TYPE_CLASS_NUMBER);
		
		//panels config
		CharSequence[] arrayEntries = new CharSequence[] {
				ResourceStrings.getString2(R.string.empty),
				ResourceStrings.getString2(R.string.speed),
				ResourceStrings.getString2(R.string.altitude),
				ResourceStrings.getString2(R.string.gps),
				ResourceStrings.getString2(R.string.time) + " & " + ResourceStrings.getString2(R.string.battery)};
		
		CharSequence[] arrayValues = new CharSequence[] {"0", "1", "2", "3", "4"};
		
		// double map tap action
		pref = addListPreference(cat2, R.string.pref_map_double_click_action_enabled, R.string.pref_map_double_click_action_enabled_desc,
				"KEY_S_MAP_DOUBLE_CLICK_ACTION_ENABLED2", "2", new CharSequence[] {
						ResourceStrings.getString2(R.string.pref_map_double_click_none_panels),
						ResourceStrings.getString2(R.string.pref_map_double_click_top_panel),
						ResourceStrings.getString2(R.string.pref_map_double_click_bottom_panel),
						ResourceStrings.getString2(R.string.pref_map_double_click_both_panels) },
				new CharSequence[] { "0", "1", "2", "3" });
		// show startup menu
		pref = addCheckBoxPreference(cat2, R.string.pref_show_startup_menu, R.string.pref_show_startup_menu_desc,
				"KEY_B_SHOW_STARTUP_MENU", false);
		// display menu button as
		pref = addListPreference(cat3, R.string.pref_menu_show_menu_buttons, R.string.pref_menu_show_menu_buttons_desc,
				"KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE", "2", new CharSequence[] {
						ResourceStrings.getString2(R.string.pref_menu_show_menu_buttons_img),
						ResourceStrings.getString2(R.string.pref_menu_show_menu_buttons_text),
						ResourceStrings.getString2(R.string.pref_menu_show_menu_buttons_img_text) }, new CharSequence[] {
						"0", "1", "2" });
		// main menu color
		pref = addColorPreference(cat3, R.string.pref_menu_show_menu_main_color, R.string.pref_menu_show_menu_main_color_desc,
				"KEY_S_MENU_SHOW_MENU_MAIN_COLOR", Settings.defaultMenuMainColor);
		
		// apply summ
		return applyScreenSummary(screen, R.string.pref_screen_and_menu_desc);
	}

	/**
	 * Builds the map resolution and autozoom settings. Both resolution options carry their own
	 * change listeners, so their effects do not depend on onSettingChanged.
	 */
	private PreferenceScreen createMapScreen() {
		Preference pref;
		PreferenceCategory cat;

		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_map);
		// Resolution category with the double-sized toggle and the multiple-size list.
		cat = createCategory(SettingsView.this, R.string.pref_map_resolution, screen);
		// double sized device
		pref = addCheckBoxPreference(cat, R.string.pref_map_double_sized, R.string.pref_map_double_sized_desc,
				"KEY_B_MAP_DOUBLE_SIZED", false, new DoubleSizedListener(SettingsView.this));
		// multiple sized
		int length = 3;
		// Parallel arrays: entries hold the labels and entriesValues the stored values, matched by
		// index.
		CharSequence[] entries = new CharSequence[length];
		CharSequence[] entriesValues = new CharSequence[length];
		// Starts at two: i = 0 gives label "2x" with value "2", i = 1 gives "3x"/"3", and i = 2
		// gives "4x"/"4".
		for (int i = 0; i < length; i++) {
			entries[i] = String.valueOf(i + 2) + "x";
			entriesValues[i] = String.valueOf(i + 2);
		}
		// The default "2" matches the first generated value, so a fresh install shows "2x"
		// selected.
		pref = addListPreference(cat, R.string.pref_map_multiple_sized, R.string.pref_map_multiple_sized_desc,
				"KEY_B_MAP_MULTIPLE_SIZEDx", "2", entries, entriesValues,
				new MultipleSizedListener(SettingsView.this));

		// ======================================================================
		// autozoom
		cat = createCategory(SettingsView.this, R.string.pref_map_autozoom, screen);
		// Plain checkbox, off by default, with no listener or entry in onSettingChanged.
		pref = addCheckBoxPreference(cat, R.string.pref_navigation_mode_autozoom, R.string.pref_navigation_mode_autozoom_desc,
				"KEY_B_MAP_AUTOZOOM_ENABLED", false);

		// apply summ
		return applyScreenSummary(screen, R.string.pref_map_desc);
	}

	/**
	 * Builds the navigation sound, route recompute and saved location settings. The home and work
	 * rows are not stored preferences but clickable screens whose summaries show the saved
	 * addresses.
	 */
	private PreferenceScreen createNavigationScreen() {
		Preference pref;
		PreferenceCategory cat;

		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_navigation);
		cat = createCategory(SettingsView.this, R.string.pref_navigation_settings, screen);
		
		// Second category holding the home and work address rows added at the end of this method.
		PreferenceCategory cat2 = createCategory(SettingsView.this, R.string.location, screen);
		
		// play sounds
		pref = addCheckBoxPreference(cat, R.string.pref_navigation_sounds_enabled, R.string.pref_navigation_sounds_enabled_desc,
				"KEY_B_NAVIGATION_SOUNDS_ENABLED", true);
		// sound pack
		File[] packFiles = FileUtils.getFilesBySuffix(FileUtils.rootDirectory + "voice/", "zip");
		// Arrays are sized to the number of pack files; with no packs the list has no entries, and
		// the default "0" then matches nothing.
		CharSequence[] packEntries = new CharSequence[packFiles.length];
		CharSequence[] packEntriesValues = new CharSequence[packFiles.length];
		for (int i = 0; i < packFiles.length; i++) {
			// The label is the file name cut at its first dot, so "czech.zip" shows as "czech" and
			// "voice.v2.zip" shows as "voice".
			packEntries[i] = packFiles[i].getName().substring(0, packFiles[i].getName().indexOf(".")); // strip zip extension...
			// The stored value is the pack's index in the file array, not its name, so adding or
			// removing packs can change which pack a saved index points to.
			packEntriesValues[i] = String.valueOf(i);
		}
		pref = addListPreference(cat, R.string.pref_navigation_sounds_pack, R.string.pref_navigation_sounds_pack_desc,
				"KEY_S_NAVIGATION_VOICE", "0", packEntries, packEntriesValues);
		// voice type
		int length = 3;
		// Three fixed audio stream types, with stored values "0", "1" and "2" in this order.
		CharSequence[] entries = new CharSequence[length];
		CharSequence[] entriesValues = new CharSequence[length];
		
		entries[0] = ResourceStrings.getString2(R.string.music_video_type);
		entriesValues[0] = "0";
		entries[1] = ResourceStrings.getString2(R.string.notification_type);
		entriesValues[1] = "1";
		entries[2] = ResourceStrings.getString2(R.string.ringtones_type);
		entriesValues[2] = "2";
		
		// Defaults to "0", the music and video type.
		pref = addListPreference(cat, R.string.pref_navigation_sounds_type, R.string.pref_navigation_sounds_type_desc,
				"KEY_S_NAVIGATION_VOICE_TYPE", "0", entries, entriesValues);
		// auto recompute route
		pref = addCheckBoxPreference(cat, R.string.pref_navigation_recompute_type, R.string.pref_navigation_recompute_type_desc,
				"KEY_B_NAVIGATION_RECOMPUTE_AUTO", true);
		// Distance used by automatic route recompute; the input type allows only whole numbers,
		// default "50".
		pref = addEditTextPreference(cat, R.string.pref_navigation_recompute_distance, R.string.pref_navigation_recompute_distance_desc,
				"KEY_B_NAVIGATION_RECOMPUTE_DISTANCE", "50",
				InputType.TYPE_CLASS_NUMBER);
		// check speed limits
		pref = addCheckBoxPreference(cat, R.string.pref_navigation_check_speed_limits, R.string.pref_navigation_check_speed_limits_desc,
				"KEY_B_NAVIGATION_CHECK_SPEED_LIMITS", true);
		// Added to the screen but disabled, so the user sees it and cannot change it; the stored
		// value, default true, is still read by RouteConfig.loadSettings.
		pref.setEnabled(false);
		
		PreferenceScreen subscreen;
		// home address
		subscreen = getPreferenceManager().createPreferenceScreen(SettingsView.this);
		subscreen.setTitle(R.string.home_address);
		// The summary is the stored home address with its coordinates removed by
		// Waypoint.stripCoordinates, or Settings.defaultHomeAddress when nothing has been stored
		// yet.
		subscreen.setSummary(Waypoint.stripCoordinates(Settings.getString("KEY_S_NAVIGATION_ADDRESS_HOME",
				Settings.defaultHomeAddress)));
		// The key lets onSettingChanged find this row with findPreference and refresh its summary
		// after a new address is picked.
		subscreen.setKey("KEY_S_NAVIGATION_ADDRESS_HOME");
		subscreen.setOnPreferenceClickListener(new HomeAddressListener(SettingsView.this));
		cat2.addPreference(subscreen);
		// work address
		subscreen = getPreferenceManager().createPreferenceScreen(SettingsView.this);
		subscreen.setTitle(R.string.work_address);
		subscreen.setSummary(Waypoint.stripCoordinates(Settings.getString("KEY_S_NAVIGATION_ADDRESS_WORK",
				Settings.defaultWorkAddress)));
		subscreen.setKey("KEY_S_NAVIGATION_ADDRESS_WORK");
		subscreen.setOnPreferenceClickListener(new WorkAddressListener(SettingsView.this));
		cat2.addPreference(subscreen);

		// apply summ
		return applyScreenSummary(screen, R.string.pref_navigation_desc);
	}

	/**
	 * Builds the options applied while navigation mode is active. All of them sit in one category,
	 * and none has its own listener.
	 */
	private PreferenceScreen createNavigationModeScreen() {
		Preference pref;
		PreferenceCategory cat;

		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_navigation_mode);
		// The category title reuses the navigation mode description string, which is also passed
		// as the screen summary below.
		cat = createCategory(SettingsView.this, R.string.pref_navigation_mode_desc, screen);
		// map rotation
		pref = addCheckBoxPreference(cat, R.string.menu_maps_rotate, R.string.pref_navigation_mode_rotation_desc,
				"KEY_B_NAVIGATION_MODE_ROTATION", true);
		// enable/disable center button
		pref = addCheckBoxPreference(cat, R.string.menu_maps_center, R.string.pref_navigation_mode_centering_desc,
				"KEY_B_NAVIGATION_MODE_CENTER", true);
		// enable/disable autocenter button
		pref = addCheckBoxPreference(cat, R.string.menu_maps_autocenter, R.string.pref_navigation_mode_autocentering_desc,
				"KEY_B_NAVIGATION_MODE_AUTOCENTER", true);
		// gps
		pref = addCheckBoxPreference(cat, R.string.gps, R.string.pref_navigation_mode_gps_desc, "KEY_B_NAVIGATION_MODE_GPS",
				true);
		// compass - HW
		pref = addCheckBoxPreference(cat, R.string.compass, R.string.pref_navigation_mode_compass_desc,
				"KEY_B_NAVIGATION_MODE_HW_COMPASS", false);
		// double sized device
		pref = addCheckBoxPreference(cat, R.string.pref_map_double_sized, R.string.pref_map_double_sized_desc,
				"KEY_B_NAVIGATION_MODE_DOUBLE_RESOLUTION", false);
		// navigation mode bottom panel visibility 
		pref = addListPreference(cat, R.string.pref_navigation_mode_bottom_panel, R.string.pref_navigation_mode_bottom_panel_desc,
				"KEY_S_NAVIGATION_MODE_BOTTOM_PANEL", "1", new CharSequence[] {
						ResourceStrings.getString2(R.string.pref_navigation_mode_bottom_panel_minimize),
						ResourceStrings.getString2(R.string.pref_navigation_mode_bottom_panel_medium),
						ResourceStrings.getString2(R.string.pref_navigation_mode_bottom_panel_maximum) },
				new CharSequence[] { "0", "1", "2" });
		
		// autozoom nav mode
		pref = addCheckBoxPreference(cat, R.string.pref_navigation_mode_autozoom, R.string.pref_navigation_mode_autozoom_desc,
				"KEY_B_NAVIGATION_MODE_AUTOZOOM", true);

		// apply summ
		return applyScreenSummary(screen, R.string.pref_navigation_mode_desc);
	}
	
	/**
	 * Builds the aero options. The master toggle VALUE_AERO_MODE sits in its own category, and
	 * every other item is enabled only when a premium serial is present and the master toggle is
	 * stored as on. onSettingChanged repeats that enable and disable logic whenever
	 * VALUE_AERO_MODE changes.
	 */
	private PreferenceScreen createAeroScreen() {
		Preference pref;
		PreferenceCategory cat;

		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_aero);
		// First category for the master switch and second for the individual aero options.
		cat = createCategory(SettingsView.this, R.string.pref_activation_aero, screen);
		PreferenceCategory cat1 = createCategory(SettingsView.this, R.string.pref_aero_pref, screen);

		// The screen itself is marked disabled, while each item's enabled state is still set
		// individually below.
		screen.setEnabled(false);
		
		CheckBoxPreference pref2;
		// aero enable/disable
		pref2 = addCheckBoxPreference(cat, R.string.pref_activation_aero, R.string.pref_activation_aero_desc,
				"VALUE_AERO_MODE", false);
		// The master toggle can be changed only when the search manager reports a premium serial.
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			pref2.setEnabled(true);
		}
		else {
			pref2.setEnabled(false);
		}

		// aero map ==> true=show map overlay, false=no show
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_map, R.string.pref_aero_map_desc, "VALUE_AERO_MAP",
				true);
		// For each sub-option the check is the same: no premium serial means disabled; with a
		// serial, enabled only if VALUE_AERO_MODE is stored true. The default false matches the
		// master checkbox's default.
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}

		// aero POI ==> true=show POI, false=no show
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_poi, R.string.pref_aero_poi_desc, "VALUE_AERO_POI",
				true);
		// POI, azimuth and the options that follow repeat the same two-level check, so changing
		// the rule means editing every block.
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}

		// aero azimuth
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_azimuth, R.string.pref_aero_azimuth_desc, "VALUE_AERO_AZIMUTH",
				true);
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}

		// aero rotation
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_rotation, R.string.pref_aero_rotation_desc, "VALUE_AERO_ROTATION",
				false);
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}
		
		// aero center map
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_center, R.string.pref_aero_center_desc, "VALUE_AERO_CENTER",
				true);
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}
		
		// aero autocenter map
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_autocenter, R.string.pref_aero_autocenter_desc, "VALUE_AERO_AUTOCENTER",
				false);
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}
		
		// aero gps
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_gps, R.string.pref_aero_gps_desc, "VALUE_AERO_GPS",
				true);
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}
		
		// aero double sized
		pref2 = addCheckBoxPreference2(cat1, R.string.pref_map_double_sized, R.string.pref_aero_double_desc,
				"VALUE_AERO_DOUBLE", false, new MapToggleListener(SettingsView.this));
		// The double-sized option is added through addCheckBoxPreference2 with a MapToggleListener
		// attached, but it is still gated by the same serial and master-toggle rule as its
		// siblings.
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}
		
		// aero minimize panels
		pref2 = addCheckBoxPreference(cat1, R.string.pref_aero_minim, R.string.pref_aero_minim_desc, "VALUE_AERO_MINIM",
				true);
		if (AppContext.getSearchManager().hasPremiumSerial()) {
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				pref2.setEnabled(true);
			}
			else {
				pref2.setEnabled(false);
			}
		} else {
			pref2.setEnabled(false);
		}
		
		// apply summ
		return applyScreenSummary(screen, R.string.pref_activation_aero_desc);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////// VARIOUS SETTINGS
	// ///////////////////////////////////////////////////////////////////////////

	private PreferenceScreen createRouteScreen() {
		// Builds the routing parameters and the route line appearance; changes to these keys are
		// applied through onSettingChanged.
		Preference pref;
		PreferenceCategory cat1, cat;
		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_route);
		// The parameters category holds the road-type checkboxes and the display category holds
		// the line colour and width.
		cat = createCategory(SettingsView.this, R.string.pref_route_parametres, screen);
		cat1 = createCategory(SettingsView.this, R.string.pref_show, screen);
		// use paying roads
		pref = addCheckBoxPreference(cat, R.string.pref_route_use_payed_roads, R.string.pref_route_use_payed_roads_desc,
				"KEY_B_ROUTE_USE_PAYED_ROADS", true);
		// use first class roads
		pref = addCheckBoxPreference(cat, R.string.pref_route_use_first_class_roads, R.string.pref_route_use_first_class_roads_desc,
				"KEY_B_ROUTE_USE_FIRST_ROAD", true);
		// route path color
		pref = addColorPreference(cat1, R.string.pref_route_path_color, R.string.pref_route_path_color_desc,
				"KEY_I_ROUTE_PATH_COLOR", Settings.defaultRouteColor);
		// route path width
		pref = addEditTextPreference(cat1, R.string.pref_route_path_width, R.string.pref_route_path_width_desc,
				"KEY_S_ROUTE_PATH_WIDTH", "10", InputType.TYPE_CLASS_NUMBER);
		// apply summ
		return applyScreenSummary(screen, R.string.pref_route_desc);
	}

	/**
	 * Builds the track recording and track display settings. Recording interval, colour and width
	 * each have their own listener, and the display keys are also reloaded through TrackMapItem in
	 * onSettingChanged.
	 */
	private PreferenceScreen createTrackScreen() {
		Preference pref;
		PreferenceCategory cat1, cat;
		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_track);
		// Unlike the other screens, most display options go into the record category; the display
		// category receives only the extirpate checkbox.
		cat = createCategory(SettingsView.this, R.string.pref_track_record, screen);
		cat1 = createCategory(SettingsView.this, R.string.pref_show, screen);
		// track record interval distance
		pref = addEditTextPreference2(cat, R.string.pref_track_record_interval_dist, R.string.pref_track_record_interval_dist_desc,
				"KEY_S_TRACK_RECORD_INTERVAL_DIST", "25",
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new PrimaryIntListener(SettingsView.this));
		// track record interval time
		pref = addEditTextPreference2(cat, R.string.pref_track_record_interval_time, R.string.pref_track_record_interval_time_desc,
				"KEY_S_TRACK_RECORD_INTERVAL_TIME", "5",
				InputType.TYPE_CLASS_NUMBER, new SecondaryIntListener(SettingsView.this));
		// show the track path on screen
		pref = addCheckBoxPreference(cat, R.string.pref_track_display_path, R.string.pref_track_display_path_desc,
				"KEY_B_TRACK_SHOW_DISPLAY_PATH", true);
		// display track points
		pref = addCheckBoxPreference(cat, R.string.pref_track_show_points, R.string.pref_track_show_points_desc,
				"KEY_B_TRACK_SHOW_SHOW_POINTS", false);
		// track path color
		pref = addColorPreference(cat, R.string.pref_track_path_color, R.string.pref_track_path_color_desc,
				"KEY_I_TRACK_SHOW_TRACK_COLOR", Settings.defaultTrackColor, new TrackColorListener(SettingsView.this));
		// track path width
		pref = addEditTextPreference2(cat, R.string.pref_track_path_width, R.string.pref_track_path_width_desc,
				"KEY_S_TRACK_SHOW_TRACK_WIDTH", String.valueOf(Settings.defaultTrackWidth), InputType.TYPE_CLASS_NUMBER,
				new TrackWidthListener(SettingsView.this));
		// track extirpate
		pref = addCheckBoxPreference(cat1, R.string.pref_track_path_extirpate, R.string.pref_track_path_extirpate_desc,
				"KEY_B_TRACK_SHOW_TRACK_EXTIRPATE", true);
		// apply summ
		return applyScreenSummary(screen, R.string.pref_track_desc);
	}

	/**
	 * Builds the guiding settings: one notification sound toggle and the distance at which a
	 * guided point counts as walked.
	 */
	private PreferenceScreen createGuidingScreen() {
		EditTextPreference pref;
		PreferenceCategory cat;
		PreferenceCategory cat2;
		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_guiding);
		// The notification category holds the sound checkbox and the functionality category holds
		// the distance field.
		cat = createCategory(SettingsView.this, R.string.pref_guiding_notify, screen);
		cat2 = createCategory(SettingsView.this, R.string.pref_functionality, screen);
		// guiding sound
		CheckBoxPreference pref2 = addCheckBoxPreference(cat, R.string.pref_guiding_compass_sounds,
				R.string.pref_guiding_compass_sounds_desc, "KEY_B_GUIDING_COMPASS_SOUNDS", false);
		// distance at which a guided point counts as reached
		pref = addEditTextPreference(cat2, R.string.pref_guiding_walked_point, R.string.pref_guiding_walked_point_desc,
				"KEY_S_GUIDING_WALKED_POINT_DISTANCE", String.valueOf("100"),
				InputType.TYPE_CLASS_NUMBER);
		// apply summ
		return applyScreenSummary(screen, R.string.pref_guiding_desc);
	}

	/**
	 * Builds the appearance settings for planned paths; colour and width carry their own
	 * listeners, and all three keys also trigger PlanMapItem.applyPreferences.
	 */
	private PreferenceScreen createPathScreen() {
		Preference pref;
		PreferenceCategory cat;

		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_path);
		// Single category, with planning distances shown by default.
		cat = createCategory(SettingsView.this, R.string.pref_show, screen);
		// show planning distances
		pref = addCheckBoxPreference(cat, R.string.pref_map_show_planning_distances, R.string.pref_map_show_planning_distances_desc,
				"KEY_B_MAP_SHOW_PLANNING_DISTANCES", true);
		// path color
		pref = addColorPreference(cat, R.string.pref_path_color, R.string.pref_path_color_desc, "KEY_I_PLAN_SHOW_PLAN_COLOR",
				Settings.defaultPlanColor, new PathColorListener(SettingsView.this));
		// path width
		pref = addEditTextPreference2(cat, R.string.pref_path_width, R.string.pref_path_width_desc,
				"KEY_S_PLAN_SHOW_PLAN_WIDTH", String.valueOf("5"), InputType.TYPE_CLASS_NUMBER,
				new PathWidthListener(SettingsView.this));
		// apply summ
		return applyScreenSummary(screen, R.string.pref_path_desc);
	}

	/**
	 * Builds locale, unit, quick marker and other settings, including the factory reset row and a
	 * conditional SMS deactivation row.
	 */
	private PreferenceScreen createMiscScreen() {
		Preference pref;
		CheckBoxPreference cBpref;
		PreferenceCategory cat;
		PreferenceCategory cat2;
		PreferenceCategory cat3;
		PreferenceCategory cat4;
		
		// base structure
		PreferenceScreen screen = createScreen(SettingsView.this, R.string.pref_misc);
		// Categories appear in creation order: locale, units, quick markers, others.
		cat = createCategory(SettingsView.this, R.string.pref_misc_locale, screen);
		// ==========================================================================
		// units
		cat2 = createCategory(SettingsView.this, R.string.pref_units, screen);
		cat3 = createCategory(SettingsView.this, R.string.pref_misc_quick_markers, screen);
		cat4 = createCategory(SettingsView.this, R.string.pref_misc_others, screen);
		// language
		pref = addListPreference(cat, R.string.pref_language, R.string.pref_language_desc,
				"KEY_S_LANGUAGE", "cs",
				new CharSequence[] { languageName("cs"), languageName("sk"), languageName("en"), languageName("pl")},
				new CharSequence[] { "cs", "sk", "en", "pl"},
				new LanguageListener(SettingsView.this));
		// ==========================================================================
		// units coordinates
		pref = addListPreference(cat2, R.string.pref_units_coordinates, R.string.pref_units_coordinates_desc,
				"KEY_S_UNITS_COORDINATES", "wgs2", new CharSequence[] {
						ResourceStrings.getString2(R.string.pref_units_coordinates_dec),
						ResourceStrings.getString2(R.string.pref_units_coordinates_dec_min),
						ResourceStrings.getString2(R.string.pref_units_coordinates_dec_min_sec) }, new CharSequence[] {
						"wgs1", "wgs2", "wgs3" });
		// units - length
		pref = addListPreference(cat2, R.string.pref_units_length, R.string.pref_units_length_desc,
				"KEY_S_UNITS_LENGTH", "0", new CharSequence[] {
						ResourceStrings.getString2(R.string.pref_units_length_me),
						ResourceStrings.getString2(R.string.pref_units_length_im),
						ResourceStrings.getString2(R.string.pref_units_length_na) }, new CharSequence[] { "0", "1", "2" });
		// angle units
		pref = addListPreference(cat2, R.string.pref_units_angle, R.string.pref_units_angle_desc,
				"KEY_S_UNIT_ANGLE", "0", new CharSequence[] {
						ResourceStrings.getString2(R.string.pref_units_angle_degree),
						ResourceStrings.getString2(R.string.pref_units_angle_mil) }, new CharSequence[] { "0", "1" });
		
		// ==========================================================================
		
		// quick markers use only one
		cBpref = new CheckBoxPreference(this);
		// Built directly rather than through the add helpers; the title and summary come from
		// resources just as the helpers would provide them.
		cBpref.setTitle(ResourceStrings.getString2(R.string.pref_misc_qucik_markers_use_only_one));
		cBpref.setSummary(ResourceStrings.getString2(R.string.pref_misc_qucik_markers_use_only_one_desc));
		cBpref.setKey("KEY_B_QUICK_MARKERS_USE_ONLY_ONE");
		// setDefaultValue(true) supplies the checked state used when the key has never been
		// stored.
		cBpref.setDefaultValue(true);
		cat3.addPreference(cBpref);
		
		// ==========================================================================
		
		// map activation screen, built but not added to any category
		PreferenceScreen subscreen = getPreferenceManager().createPreferenceScreen(SettingsView.this);
		Intent intent = new Intent(new Intent(this, ActivationScreen.class));
		subscreen.setIntent(intent);
		subscreen.setTitle(ResourceStrings.getString2(R.string.pref_misc_activation_activate_map));
		subscreen.setSummary(ResourceStrings.getString2(R.string.pref_misc_activation_activate_map_desc));
		subscreen.setOnPreferenceClickListener(new ActivateMapListener(SettingsView.this));
		subscreen = getPreferenceManager().createPreferenceScreen(SettingsView.this);
		
		// factory reset
		subscreen.setTitle(ResourceStrings.getString2(R.string.pref_misc_others_factory_reset));
		// Factory reset is a storage-less clickable row; the work happens in FactoryResetListener.
		subscreen.setSummary(ResourceStrings.getString2(R.string.pref_misc_others_factory_reset_desc));
		subscreen.setOnPreferenceClickListener(new FactoryResetListener(SettingsView.this));
		// Added unconditionally, unlike the SMS row below.
		cat4.addPreference(subscreen);

		// sms deactivation
		subscreen = getPreferenceManager().createPreferenceScreen(SettingsView.this);
		// Title and summary are fixed literals rather than resource strings, so they do not follow
		// the language setting.
		subscreen.setTitle("Deaktivace služby");
		subscreen.setSummary("Odešle příkaz na zrušení automatických plateb pro ExampleMaps");
		// The click is handled by SmsDeactivateListener; the row is built even when it is not
		// added to the screen.
		subscreen.setOnPreferenceClickListener(new SmsDeactivateListener(SettingsView.this));
		// only shown when SMS deactivation is available
		if (AppContext.getSearchManager().isActive())
			cat4.addPreference(subscreen);

		// apply summ
		return applyScreenSummary(screen, R.string.pref_misc_desc);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////// OTHER ACTIONS
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void onSettingChanged(String key) {
		// Called with the key of a changed setting, and called directly by onActivityResult for
		// the address keys. The key must not be null. Every check is an independent if statement,
		// so a key could trigger several blocks; only the final home and work pair uses else if.
		Preference pref;
		if (key.equals("KEY_S_NAVIGATION_VOICE_TYPE")) {
			
			// A voice type change is not applied live; like the layout keys below, it only marks
			// that a reload is needed.
			markReloadNeeded();
		}
		
		// Left-handed layout and small zoom buttons change the screen layout, so they also defer
		// to a reload.
		if (key.equals("KEY_B_MAP_LEFTHANDED") || key.equals("KEY_B_MAIN_ZOOM_SMALL_BUTTONS")) {
			
			markReloadNeeded();
		}
		
		// The casts assume these items are in the current hierarchy, which holds for screen types
		// 0 and 1, where they are created.
		if (key.equals("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE")) {
			CheckBoxPreference pref1 = (CheckBoxPreference) findPreference("KEY_B_MAP_HYBRID_ZOOM");
			CheckBoxPreference pref2 = (CheckBoxPreference) findPreference("KEY_B_MAIN_ZOOM_SMALL_BUTTONS");
			CheckBoxPreference pref3 = (CheckBoxPreference) findPreference("KEY_B_MAIN_ZOOM_HW_BUTTONS_ENABLE");
			CheckBoxPreference pref4 = (CheckBoxPreference) findPreference("KEY_B_MAIN_ZOOM_BUTTONS_BACKGROUND");
			
			// The default true matches the visibility checkbox's own default, so a missing value
			// leaves the dependent items enabled.
			if (Settings.getBoolean("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE",
					true)) {
				pref1.setEnabled(true);
				pref4.setEnabled(true);
				pref2.setEnabled(true);
			}
			else {
				pref1.setEnabled(false);
				pref4.setEnabled(false);
				pref2.setEnabled(false);
			}
		}
		
		// Keeps the speed limit field in step with the compass switch-off, mirroring the initial
		// state set in createGpsScreen.
		if (key.equals("KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF")) {
			EditTextPreference pref1 = (EditTextPreference) findPreference("KEY_B_GPS_COMPASS_SPEED_LIMIT");
			if (Settings.getBoolean("KEY_B_DIGITAL_COMPASS_ENABLED_SWITCHOFF",
					true)) {
				pref1.setEnabled(true);
			}
			else {
				pref1.setEnabled(false);
			}
			
		}
		
		// double map tap action
		if (key.equals("KEY_S_MAP_DOUBLE_CLICK_ACTION_ENABLED2")) {
			// The bottom panel is made visible first and the panels are then updated, so a new
			// double-tap mode is reflected at once.
			AppContext.getMainSmartMaps().bottomPanel.setVisibility(View.VISIBLE);
			AppContext.getMainSmartMaps().getPanels().update();
		}
		
		// Pushes the hybrid zoom flag straight into MapZoom, which reads it as its auto-zoom
		// setting.
		if (key.equals("KEY_B_MAP_HYBRID_ZOOM")) {
			// propagate settings
			MapZoom.setAutoZoom(Settings.getBoolean("KEY_B_MAP_HYBRID_ZOOM",
					false));
		}

		// screen lock rotate
		if (key.equals("KEY_B_SCREEN_LOCK_ROTATE")) {
			// Applies the rotation lock on the main activity, then syncs the checked state of
			// action 20170's buttons to the stored value, default false.
			AppContext.getMainSmartMaps().setRotationLock(true);
			ActionsManager.getAction(20170).setButtonsChecked(
					Settings.getBoolean("KEY_B_SCREEN_LOCK_ROTATE",
							false));
		}
		
		// The altitude correction is cached elsewhere, so it must be reloaded for a new value to
		// take effect.
		if (key.equals("KEY_S_GPS_ALTITUDE_MANUAL_CORRECTION")) {
			// propagate settings
			Settings.reloadAltitude();
		}

		// Fetches the nine aero sub-options that the master toggle controls.
		if (key.equals("VALUE_AERO_MODE")) {
			CheckBoxPreference pref1 = (CheckBoxPreference) findPreference("VALUE_AERO_POI");
			CheckBoxPreference pref2 = (CheckBoxPreference) findPreference("VALUE_AERO_AUTOCENTER");
			CheckBoxPreference pref3 = (CheckBoxPreference) findPreference("VALUE_AERO_MAP");
			CheckBoxPreference pref4 = (CheckBoxPreference) findPreference("VALUE_AERO_ROTATION");
			CheckBoxPreference pref5 = (CheckBoxPreference) findPreference("VALUE_AERO_GPS");
			CheckBoxPreference pref6 = (CheckBoxPreference) findPreference("VALUE_AERO_CENTER");
			CheckBoxPreference pref8 = (CheckBoxPreference) findPreference("VALUE_AERO_MINIM");
			CheckBoxPreference pref9 = (CheckBoxPreference) findPreference("VALUE_AERO_DOUBLE");
			CheckBoxPreference pref10 = (CheckBoxPreference) findPreference("VALUE_AERO_AZIMUTH");
			
			// prejde-li nastaveni na TRUE tak aero vse TRUE, jinak vse FALSE
			if (Settings.getBoolean("VALUE_AERO_MODE", false)) {
				// Turning aero mode on first enables all nine sub-options, then applies the effect
				// of each one whose stored value is on. The defaults used here (POI true, CENTER
				// true, DOUBLE false, ROTATION false, MINIM true) match the checkbox defaults in
				// createAeroScreen.
				pref1.setEnabled(true);
				pref2.setEnabled(true);
				pref4.setEnabled(true);
				pref5.setEnabled(true);
				pref3.setEnabled(true);
				pref9.setEnabled(true);
				pref8.setEnabled(true);
				pref6.setEnabled(true);
				pref10.setEnabled(true);

				// Zde se zapne revize a zavolaji se prislusni metody
				// 1.POI
				if (Settings.getBoolean("VALUE_AERO_POI", true)) {
					FileConfig.loadAeroConfigFile(true);
				}
				// 6.CENTEROVATKO
				if (Settings.getBoolean("VALUE_AERO_CENTER", true)) {
					// Starts map centering on the map view.
					AppContext.getMapView().startCentering();
				}
				
				// 7.DOUBLE-PIXEL
				if (Settings.getBoolean("VALUE_AERO_DOUBLE", false)) {
					// The aero double size is set on MapZoom before redraw, so the next frame is
					// drawn at the new size.
					MapZoom.setAeroDoubleSized(true);
					AppContext.getMapView().redraw();
				}
				
				// 3.ROTATION
				if (Settings.getBoolean("VALUE_AERO_ROTATION", false)) {
					//zakazu rotaci mapy
					Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", false);
				}
				
				// 8.minimize panels
				if (Settings.getBoolean("VALUE_AERO_MINIM", true)) {
					// All three panels are minimized together.
					AppContext.getMainSmartMaps().setTopPanelMinimized(true);
					AppContext.getMainSmartMaps().setMiddlePanelMinimized(true);
					AppContext.getMainSmartMaps().setBottomPanelMinimized(true);
				}
								
			} else {
				// 1.POI
				if (Settings.getBoolean("VALUE_AERO_POI", true)) {
					// Turning aero mode off reverses the loaded effects for the sub-options that
					// are on, then disables the nine items so they cannot be changed while aero is
					// off.
					FileConfig.loadAeroConfigFile(false);
				}
				
				// 6.CENTEROVATKO
				if (Settings.getBoolean("VALUE_AERO_CENTER", true)) {
					AppContext.getMapView().stopCentering();
				}
				
				// 7.DOUBLE-PIXEL
				if (Settings.getBoolean("VALUE_AERO_DOUBLE", false)) {
					MapZoom.setAeroDoubleSized(false);
					AppContext.getMapView().redraw();
				}
				
				// 3.ROTATION
				if (Settings.getBoolean("VALUE_AERO_ROTATION", false)) {
					Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", false);
				}
				
				// Zde se zakazou ostatni ... vsechno se zasedne jako FALSE
				pref1.setEnabled(false);
				pref2.setEnabled(false);
				pref4.setEnabled(false);
				pref5.setEnabled(false);
				pref3.setEnabled(false);
				pref9.setEnabled(false);
				pref8.setEnabled(false);
				pref6.setEnabled(false);
				pref10.setEnabled(false);
				
			}
		}
				
		// A POI change takes effect only together with the master toggle: POI on and mode on loads
		// the aero data, while POI on and mode off (or POI off) calls loadAeroConfigFile(false).
		if (key.equals("VALUE_AERO_POI")) {
			// POI ma true i aero je ma true, true
			if (Settings.getBoolean("VALUE_AERO_POI", true)
					&& Settings.getBoolean("VALUE_AERO_MODE", false)) {
				// zapnu nahravani aero dat
				FileConfig.loadAeroConfigFile(true);
			} else {
				// pokud tak vypnu
				FileConfig.loadAeroConfigFile(false);
			}
		}
		
		// Same rule for centering: it starts only when both centering and aero mode are on, and
		// stops in every other case.
		if (key.equals("VALUE_AERO_CENTER")) {
			// CENTER ma true i aero je ma true, true
			if (Settings.getBoolean("VALUE_AERO_CENTER", true)
					&& Settings.getBoolean("VALUE_AERO_MODE", false)) {
				// zapnu center mapy pres aero
				AppContext.getMapView().startCentering();
			} else {
				// pokud tak vypnu center
				AppContext.getMapView().stopCentering();
			}
		}
		
		// Rotation is written to KEY_B_MAP_ROTATION_ENABLED as true only when both the aero
		// rotation option and aero mode are on.
		if (key.equals("VALUE_AERO_ROTATION")) {
			// ROTATION ma true i aero je ma true, true
			if (Settings.getBoolean("VALUE_AERO_ROTATION", false)
					&& Settings.getBoolean("VALUE_AERO_MODE", false)) {
				Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", true);
			} else {
				Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", false);
			}
		}
		
		// Panels are minimized only when both the minimize option and aero mode are on; otherwise
		// all three are restored.
		if (key.equals("VALUE_AERO_MINIM")) {
			// MINIM ma true i aero je ma true, true
			if (Settings.getBoolean("VALUE_AERO_MINIM", true)
					&& Settings.getBoolean("VALUE_AERO_MODE", false)) {
				// minimalizuju panely
				AppContext.getMainSmartMaps().setTopPanelMinimized(true);
				// Middle and bottom panels follow the top panel in the same call order.
				AppContext.getMainSmartMaps().setMiddlePanelMinimized(true);
				AppContext.getMainSmartMaps().setBottomPanelMinimized(true);
			} else {
				AppContext.getMainSmartMaps().setTopPanelMinimized(false);
				AppContext.getMainSmartMaps().setMiddlePanelMinimized(false);
				AppContext.getMainSmartMaps().setBottomPanelMinimized(false);
			}
		}
		
		// Makes the guiding helper re-read its compass settings so the sound toggle applies at
		// once.
		if (key.equals("KEY_B_GUIDING_COMPASS_SOUNDS")) {
			// apply settings
			AppContext.getGuidingHelper().loadCompassSettings();
		}

		// ==========================================================================
		// ==========================================================================

		if (key.equals("KEY_S_LANGUAGE") ||
				key.equals("KEY_B_FULLSCREEN") || key.equals("KEY_S_MAIN_MENU_SHOW_BUTTONS_STYLE")
				|| key.equals("KEY_S_MAIN_QUICK_MENU_ITEM_COUNT")) {
			
			// Language, fullscreen, menu button style and quick menu item count are not applied
			// live; they only mark that a reload is needed.
			markReloadNeeded();
		}

		if (key.equals("KEY_S_HIGHLIGHT")) {

			// Highlight mode has values "0" to "2" from the list in createScreenAndMenuScreen;
			// Settings re-reads it here.
			Settings.refreshHighlight();
		}

		// units changed
		if (key.equals("KEY_S_UNIT_ANGLE") ||
				key.equals("KEY_S_UNITS_LENGTH") ||
				key.equals("KEY_S_UNITS_COORDINATES")) {

			// Units are reloaded before refreshMap so that redrawn values use the new angle,
			// length or coordinate format.
			StreamUtils.reloadUnits();
			AppContext.getMainSmartMaps().refreshMap();
		}

		if (key.equals("KEY_S_MENU_SHOW_MENU_MAIN_COLOR") ||
				key.equals("KEY_S_MAIN_TOP_LEFT_PANEL_FUNCTIONALITY")) {

			// Refreshes the menu button colour, then redraws the map with the new colour.
			MenuButton.setColor();
			AppContext.getMainSmartMaps().refreshMap();
		}

		if (key.equals("KEY_B_TRACK_SHOW_SHOW_POINTS") ||
				key.equals("KEY_I_TRACK_SHOW_TRACK_COLOR") ||
				key.equals("KEY_S_TRACK_SHOW_TRACK_WIDTH") ||
				key.equals("KEY_B_TRACK_SHOW_TRACK_EXTIRPATE")) {

			// All four track display keys go through one reload of TrackMapItem.
			TrackMapItem.loadSettings();
		}

		if (key.equals("KEY_S_GUIDING_WALKED_POINT_DISTANCE")) {

			// Navigator re-reads its settings, including the walked point distance.
			Navigator.loadSettings();
		}

		if (key.equals("KEY_B_MAP_SHOW_PLANNING_DISTANCES")
				|| key.equals("KEY_S_PLAN_SHOW_PLAN_WIDTH")
				|| key.equals("KEY_I_PLAN_SHOW_PLAN_COLOR")) {

			// Planning distances, plan width and plan colour are applied through a single call to
			// PlanMapItem.applyPreferences.
			PlanMapItem.applyPreferences();
		}

		if (key.equals("KEY_B_NAVIGATION_SOUNDS_ENABLED")
				|| key.equals("KEY_S_NAVIGATION_VOICE")
				|| key.equals("KEY_B_NAVIGATION_RECOMPUTE_AUTO")
				|| key.equals("KEY_B_NAVIGATION_RECOMPUTE_DISTANCE")
				|| key.equals("KEY_B_NAVIGATION_CHECK_SPEED_LIMITS")
				|| key.equals("KEY_B_NAVIGATION_MODE_AUTOZOOM")) {

			// Sound, recompute, speed limit and navigation autozoom values are all re-read by
			// RouteConfig.loadSettings.
			RouteConfig.loadSettings();
		}

		if (key.equals("KEY_I_ROUTE_PATH_COLOR")
				|| key.equals("KEY_S_ROUTE_PATH_WIDTH")) {

			// Route colour and width are reapplied to RouteMapItem.
			RouteMapItem.applyPreferences();
		}

		if (key.equals("KEY_S_NAVIGATION_ADDRESS_HOME")) {
			// Refreshes the home row's summary; the type check ensures only the clickable screen
			// row is updated.
			pref = findPreference(key);
			if (pref != null && pref instanceof PreferenceScreen) {
				PreferenceScreen screen = (PreferenceScreen) pref;
				// Falls back to the localized "location" string when no home address has been
				// stored.
				screen.setSummary(Waypoint.stripCoordinates(Settings.getString("KEY_S_NAVIGATION_ADDRESS_HOME",
						ResourceStrings.getString2(R.string.location))));
			}
		}
		else if (key.equals("KEY_S_NAVIGATION_ADDRESS_WORK")) {
			// Same summary refresh for the work address row.
			pref = findPreference(key);
			if (pref != null && pref instanceof PreferenceScreen) {
				PreferenceScreen screen = (PreferenceScreen) pref;
				screen.setSummary(Waypoint.stripCoordinates(Settings.getString("KEY_S_NAVIGATION_ADDRESS_WORK",
						ResourceStrings.getString2(R.string.location))));
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////// ADDITIONAL STUFF
	// ///////////////////////////////////////////////////////////////////////////

	public PreferenceScreen buildPreferenceScreen() {
		// Root screen; it is returned empty when screenType matches none of the values below.
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(
				SettingsView.this);
		// Add all main categories if main (empty) type only
		if (screenType == 0) {
			// Type 0 nests ten sub-screens in this order. The aero screen is not included, so it
			// can be reached only as type 11. The numbering does not follow the root order: type 7
			// is guiding and type 8 is path, while the root adds path before guiding.
			screen.addPreference(createScreenAndMenuScreen());
			screen.addPreference(createMapScreen());
			screen.addPreference(createNavigationScreen());
			screen.addPreference(createNavigationModeScreen());
			screen.addPreference(createRouteScreen());
			screen.addPreference(createTrackScreen());
			screen.addPreference(createPathScreen());
			screen.addPreference(createGuidingScreen());
			screen.addPreference(createGpsScreen());
			screen.addPreference(createMiscScreen());
		} else if (screenType == 1)
			screen = createScreenAndMenuScreen();
		else if (screenType == 2)
			screen = createMapScreen();
		else if (screenType == 3)
			screen = createNavigationScreen();
		else if (screenType == 4)
			screen = createNavigationModeScreen();
		else if (screenType == 5)
			screen = createRouteScreen();
		else if (screenType == 6)
			screen = createTrackScreen();
		else if (screenType == 7)
			screen = createGuidingScreen();
		else if (screenType == 8)
			screen = createPathScreen();
		else if (screenType == 9)
			screen = createGpsScreen();
		else if (screenType == 10)
			screen = createMiscScreen();
		else if (screenType == 11)
			screen = createAeroScreen();
		// For any single type the freshly built sub-screen replaces the root, so that sub-screen
		// becomes the top-level screen.
		return screen;
	}

	/**
	 * Opens the SMS deactivation activity, started from the activity Settings reports as current
	 * rather than from this instance.
	 */
	protected void launchSmsDeactivate() {
		Intent smsIntent = new Intent(SettingsView.this, SmsDeactivate.class);
		Settings.getCurrentActivity().startActivity(smsIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs every result, including the cancelled ones that are ignored below.
		Logger.debug(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
		// Only successful results with non-null data are handled; the picked waypoint itself is
		// read from the static GetLocation.pickedAddress, not from data.
		if (resultCode == RESULT_OK && data != null) {
			// Request 10120 stores the home address and request 10121 stores the work address.
			if (requestCode == 10120) {
				Waypoint wpt = GetLocation.pickedAddress;
				if (wpt != null) {
					// The waypoint is stored in serialized form; the address rows later remove its
					// coordinates for display.
					Settings.setString("KEY_S_NAVIGATION_ADDRESS_HOME",
							Waypoint.serialize(wpt));
					// Calls onSettingChanged directly so the home row's summary shows the new
					// address.
					onSettingChanged("KEY_S_NAVIGATION_ADDRESS_HOME");
				}
			}
			else if (requestCode == 10121) {
				Waypoint wpt = GetLocation.pickedAddress;
				if (wpt != null) {
					Settings.setString("KEY_S_NAVIGATION_ADDRESS_WORK",
							Waypoint.serialize(wpt));
					// Same summary refresh for the work row.
					onSettingChanged("KEY_S_NAVIGATION_ADDRESS_WORK");
				}
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ////// CORE LOADING
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class is initialised before any preference hierarchy is created.
		super.onCreate(savedInstanceState);
		this.setTitle(ResourceStrings.getString2(R.string.settings));
		try {
			// A missing "type" extra gives 0, which builds the full root screen.
			screenType = getIntent().getIntExtra("type", 0);
			// The order matters: the hierarchy is built, then attached, and only then can the
			// quick menu dependency be resolved by key.
			PreferenceScreen preferenceScreen = buildPreferenceScreen();
			setPreferenceScreen(preferenceScreen);
			setQuickMenuDependency();
		} catch (Exception e) {
			// On failure the error is logged, and the same build, attach and dependency steps are
			// run a second time with the same screenType.
			Logger.error(TAG, "onCreate()", e);
			try {
				PreferenceScreen preferenceScreen = buildPreferenceScreen();
				setPreferenceScreen(preferenceScreen);
				setQuickMenuDependency();
			} catch (Exception e2) {
				// A second failure is only printed, which leaves the activity without a preference
				// screen.
				e2.printStackTrace();
			}
		}
	}

}
