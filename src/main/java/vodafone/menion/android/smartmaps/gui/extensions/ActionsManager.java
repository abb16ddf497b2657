/*
 * Keeps a static table of menu actions keyed by numeric id and uses it to fill the buttons of the
 * main screen's left panel. Each action is an ExtensionMenuItem built with a title, an optional
 * description, an icon, a boolean and a click listener. restoreLeftPanel reads a space-separated
 * id list from Settings and binds the MenuButtons in child order. saveLeftPanelActions writes each
 * button's extra id back in the same format, and showActionPicker offers the switchable actions in
 * a dialog for one button. The table is filled once in the static initializer and shared by every
 * caller; other listeners reach sibling actions through getAction.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class ActionsManager {

	/**
	 * Raw table from action id to ExtensionMenuItem. The int literals below are autoboxed to
	 * Integer, and lookups box their int argument the same way, so getAction(20090) finds the
	 * entry put as 20090. Hashtable gives no iteration order, so loops over its keys or elements
	 * see the entries in an unspecified order.
	 */
	static Hashtable actions = new Hashtable();

	static {
		// Entries are registered once, when the class is initialized, so every title and
		// description is resolved by getString2 at that moment and kept. The ids are the values
		// saved for the left panel and the values other listeners pass to getAction, for example
		// 20090 from the missing-icons dialog listeners.
		actions.put(10000, new ExtensionMenuItem(ResourceStrings.getString2(R.string.services), null, R.drawable.ic_search,
						true, new NetWarningServicesListener()));
		actions.put(10010, new ExtensionMenuItem(ResourceStrings.getString2(R.string.geocaching), null, R.drawable.service_icon_geocaching,
						true, new GeocachingClickListener()));
		actions.put(10020, new ExtensionMenuItem(ResourceStrings.getString2(R.string.panoramio), null, R.drawable.service_icon_panoramio,
						true, new SetPanoramioServiceListener()));
		actions.put(10030, new ExtensionMenuItem(ResourceStrings.getString2(R.string.send_sms_with_location), null, R.drawable.service_icon_send_sms,
						true, new SendLocationSmsListener()));
		actions.put(10060, new ExtensionMenuItem(ResourceStrings.getString2(R.string.wikipedia), null, R.drawable.service_icon_wikipedia,
						false, new SetWikipediaServiceListener()));
		actions.put(10070, new ExtensionMenuItem(ResourceStrings.getString2(R.string.voice_input), null, R.drawable.ic_search,
						true, new StopAudioListener()));
		
		actions.put(20010, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_tracks_compass), ResourceStrings.getString2(R.string.menu_tracks_compass_desc), R.drawable.ic_compass,
						true, new OpenGuidingScreenListener()));
		actions.put(20020, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_settings_gps), ResourceStrings.getString2(R.string.menu_settings_gps_desc), R.drawable.ic_gps,
						true, new OpenSatelliteScreenListener()));
		actions.put(20030, new ExtensionMenuItem(ResourceStrings.getString2(R.string.legend), null, R.drawable.ic_legend,
						true, new LegendClickListener()));
		actions.put(20040, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_maps_select), ResourceStrings.getString2(R.string.menu_maps_select_desc), R.drawable.ic_selectmap,
						true, new MapSelectClickListener()));
		// This longer constructor adds a Settings key name and a boolean, here
		// KEY_B_SCREEN_LOCK_ROTATE and false.
		actions.put(20170, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_maps_lock_rotate), ResourceStrings.getString2(R.string.menu_maps_lock_rotate_desc), R.drawable.ic_layerlock,
						true, "KEY_B_SCREEN_LOCK_ROTATE", false, new LockRotateClickListener()));

		actions.put(20050, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_routes_planner), ResourceStrings.getString2(R.string.menu_routes_planner_desc), R.drawable.ic_routeenter,
						true, new PlannerClickListener()));
		actions.put(20060, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_points_show), ResourceStrings.getString2(R.string.menu_points_show_desc), R.drawable.ic_poiinmap,
						true, new PointsShowClickListener()));
		actions.put(20070, new ExtensionMenuItem(ResourceStrings.getString2(R.string.save_point), null, R.drawable.ic_poisave,
						false, new SavePlaceClickListener()));
		actions.put(20080, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_tracks_record), ResourceStrings.getString2(R.string.menu_tracks_record_desc), R.drawable.ic_track,
						true, new TrackClickListener()));
		actions.put(20090, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_settings_update), ResourceStrings.getString2(R.string.menu_settings_update_desc), R.drawable.ic_www,
						false, new UpdateClickListener()));
		// 20095 reuses the title, description and icon of 20090 and differs only in its listener.
		actions.put(20095, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_settings_update), ResourceStrings.getString2(R.string.menu_settings_update_desc), R.drawable.ic_www,
						false, new UpdateSecondaryClickListener()));

		actions.put(30010, new ExtensionMenuItem(ResourceStrings.getString2(R.string.add_to_plan), null, R.drawable.ic_poiwaypoint,
						true, new PlanAddClickListener()));
		// 30030 and 30040 refer to each other by id: each one's listener sets the other's Settings
		// key to false and unchecks the other's buttons, so renumbering either one means updating
		// both listeners.
		actions.put(30030, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_maps_rotate), ResourceStrings.getString2(R.string.menu_maps_rotate_desc), R.drawable.ic_rotation,
						true, "KEY_B_MAP_ROTATION_ENABLED", false, new RotateOffClickListener()));
		actions.put(30040, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_maps_course), ResourceStrings.getString2(R.string.menu_maps_course_desc), R.drawable.ic_course,
						true, "KEY_B_MAP_SHOW_COURSE_ENABLED", true, new RotationOffClickListener()));
		actions.put(30050, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_maps_lock), ResourceStrings.getString2(R.string.menu_maps_lock_desc), R.drawable.ic_layerlock,
						true, "KEY_B_MAP_LAYER_LOCK", false, new LayerLockClickListener()));
		
		actions.put(20100, new ExtensionMenuItem(ResourceStrings.getString2(R.string.search), ResourceStrings.getString2(R.string.menu_points_address_desc), R.drawable.ic_search,
						true, new StartSearchListener()));
		actions.put(20101, new ExtensionMenuItem(ResourceStrings.getString2(R.string.search_in_czech_republic), ResourceStrings.getString2(R.string.menu_points_address_desc), R.drawable.ic_search,
						true, new StartSearchNearbyListener()));
		actions.put(20102, new ExtensionMenuItem(ResourceStrings.getString2(R.string.search_in_world), ResourceStrings.getString2(R.string.menu_points_address_desc), R.drawable.ic_search,
						true, new StartSearchByNameListener()));

		actions.put(20110, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_routes_itirinare), ResourceStrings.getString2(R.string.menu_routes_itirinare_desc), R.drawable.ic_routeitinerary,
						true, new OpenItinerarieListener()));

		actions.put(20120, new ExtensionMenuItem(ResourceStrings.getString2(R.string.online_manual), null, R.drawable.ic_help,
						false, new OpenTutorialListener()));
		actions.put(20130, new ExtensionMenuItem(ResourceStrings.getString2(R.string.news), null, R.drawable.ic_search,
						false, new ShowDialogListener()));
		actions.put(20145, new ExtensionMenuItem(ResourceStrings.getString2(R.string.facebook), null, R.drawable.facebook,
						false, new OpenFacebookListener()));
		
		actions.put(20160, new ExtensionMenuItem(ResourceStrings.getString2(R.string.my_smartmaps), null, R.drawable.img_icon_small2,
						false, new OpenRegistrationListener()));
		actions.put(20150, new ExtensionMenuItem(ResourceStrings.getString2(R.string.googleplay), null, R.drawable.googleplay,
						false, new OpenMarketListener()));
		actions.put(30070, new ExtensionMenuItem(ResourceStrings.getString2(R.string.guide_on), null, R.drawable.ic_navigate,
						false, new AddNavigationMarkerListener()));
		actions.put(30060, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_points_hide), ResourceStrings.getString2(R.string.menu_points_hide_desc), R.drawable.ic_disablepoiinmap,
						true, "KEY_B_MAP_POI_ITEMS_HIDE", false, new ToggleMapPoiListener()));
		actions.put(30080, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_maps_plastic_mode), ResourceStrings.getString2(R.string.menu_maps_plastic_mode_desc), R.drawable.ic_3d,
						false, "KEY_B_MAP_PLASTIC_MODE", false, new RefreshOverlaysListener()));
		actions.put(30020, new ExtensionMenuItem(ResourceStrings.getString2(R.string.pref_map_double_sized), ResourceStrings.getString2(R.string.pref_map_double_sized_desc), R.drawable.ic_doublesize,
						true, "KEY_B_MAP_DOUBLE_SIZED", false, new SetDoubleSizeMapListener()));
		actions.put(30090, new ExtensionMenuItem(ResourceStrings.getString2(R.string.menu_routes_to_place), ResourceStrings.getString2(R.string.menu_routes_to_place_desc), R.drawable.ic_routepoi,
						true, new StartGetLocationListener()));
		actions.put(30095, new ExtensionMenuItem(ResourceStrings.getString2(R.string.navigate_to), null, R.drawable.ic_routepoi,
						false, new ShareMapCenterListener()));		
		actions.put(30100, new ExtensionMenuItem(ResourceStrings.getString2(R.string.compute_route), null, R.drawable.ic_route,
						true, new StartPlannerListener()));
	}
	
	/**
	 * Returns null when nothing is registered under actionKey, so callers that invoke performClick
	 * on the result need ids that stay in the table.
	 */
	public static ExtensionMenuItem getAction(int actionKey) {
		return (ExtensionMenuItem) actions.get(actionKey);
	}
	
	/**
	 * Linear scan that compares each entry's getName() with title using equals and returns null
	 * when nothing matches. When two entries share a name, the one met first in Hashtable order is
	 * returned.
	 */
	public static ExtensionMenuItem findByTitle(String title) {
		for (Enumeration<ExtensionMenuItem> emi = actions.elements(); emi.hasMoreElements();) {
			ExtensionMenuItem e = emi.nextElement();
			if (e.getName().equals(title))
				return e;
		}
		return null;
	}

	/**
	 * Writes one id per child of menuLayout, in child order, each followed by a space. Empty
	 * buttons carry extra -1, so three buttons holding 30090, nothing and 10010 save as "30090 -1
	 * 10010 ". Every child must be a MenuButton, or the cast throws.
	 */
	public static void saveLeftPanelActions() {
		LinearLayout leftPanel = AppContext.getMainSmartMaps().menuLayout;
		String saveData = "";
		for (int i = 0; i < leftPanel.getChildCount(); i++) {
			MenuButton mb = (MenuButton) leftPanel.getChildAt(i);
			saveData = saveData + mb.extra + " ";
		}
		// The trailing space does no harm, because restoreLeftPanel splits the string on
		// whitespace.
		Settings.setString("KEY_S_MAIN_SCREEN_LEFT_PANEL_ACTIONS", saveData);
	}

	/**
	 * Turns mb into the placeholder for slot position. It gets the R.string.set label with the add
	 * icon, a click listener that carries the slot index and no long-click handler. Its extra
	 * becomes -1, so the save records the slot as empty.
	 */
	public static void setupEmptyButton(int position, MenuButton mb, Activity activity) {
		mb.setButton(ResourceStrings.getString2(R.string.set), ImageUtils.loadDrawable(R.drawable.ic_add), null);
		mb.setOnClickListener(new MenuButtonClickListener(position, mb, activity));
		mb.setOnLongClickListener(null);
		mb.extra = -1;
	}
	
	public static void restoreLeftPanel(Activity activity) {
		try {
			// When nothing is saved, the default puts 30090 in the first slot and 10010 in the
			// second; any further slots fall to the empty case below.
			String loadString = Settings.getString("KEY_S_MAIN_SCREEN_LEFT_PANEL_ACTIONS", "30090 10010");
			
			Logger.debug("ActionsMan", "restoreActualState(" + activity +"), data:" + loadString);
			
			// Tokens that do not parse as an int become -1 rather than being skipped, so a bad
			// token still holds its slot and later ids keep their positions.
			StringTokenizer st = new StringTokenizer(loadString);
			ArrayList loadArray = new ArrayList();
			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				try {
					loadArray.add(Integer.parseInt(token));
				} catch (Exception e) {
					loadArray.add(-1);
				}
			}

			LinearLayout leftPanel = AppContext.getMainSmartMaps().menuLayout;
			for (int i = 0; i < leftPanel.getChildCount(); i++) {
				MenuButton mb = (MenuButton) leftPanel.getChildAt(i);
				int key = -1;
				// Slots beyond the saved list throw IndexOutOfBoundsException, which is swallowed
				// and leaves key at -1. With "30090 10010" and four buttons, slots 2 and 3 become
				// empty buttons.
				try {
					key = (Integer) loadArray.get(i);
				} catch (Exception e) {}

				if (key == -1){
					setupEmptyButton(i, mb, activity);
				} else {
					// An id that is not registered leaves the button untouched here, including its
					// extra.
					ExtensionMenuItem menuItem = (ExtensionMenuItem) actions.get(key);
					if (menuItem != null) {
						menuItem.bindButton(i, mb, activity);
						mb.extra = key;
					}
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a child that is not a MenuButton, stops the loop and
			// leaves the remaining buttons as they were; the raw saved string is logged.
			Logger.error("ActionsMan", "restoreActualState(" + activity +") , data:" + Settings.getString("KEY_S_MAIN_SCREEN_LEFT_PANEL_ACTIONS", ""), e);
		}

	}

	/**
	 * key must be registered, because the looked-up item is dereferenced without a null check. The
	 * returned item carries the name, label and icon bitmap, but not the key.
	 */
	public static IconedListItem getActionInfo(int key) {
		ExtensionMenuItem menuItem = (ExtensionMenuItem) actions.get(key);
		return new IconedListItem(menuItem.getName(), menuItem.getLabel(), menuItem.getIconBitmap());
	}

	/**
	 * Builds the choices from registered actions whose isSwitchable() is true, each tagged with
	 * its key and an empty description, then sorts them with MenuButtonComparator. The same sorted
	 * list goes to both the adapter and MenuButtonSelectListener, so the listener sees the rows in
	 * the order they are shown.
	 */
	public static void showActionPicker(int position, MenuButton mb, Activity activity) {
		ArrayList listItems = new ArrayList();

		for (Enumeration<Integer> e = actions.keys(); e.hasMoreElements();) {
			Integer key = e.nextElement();
			ExtensionMenuItem menuItem = (ExtensionMenuItem) actions.get(key);
			if (menuItem.isSwitchable()) {
				listItems.add(new IconedListItem(key, menuItem.getName(), "", menuItem.getIconBitmap()));
			}
		}
		Collections.sort(listItems, new MenuButtonComparator());
		IconedListAdapter iconedListAdapter = new IconedListAdapter(activity, listItems, null, true);
		iconedListAdapter.setDescriptionOptions(0, true);
		iconedListAdapter.setLines(1);
		AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle(ResourceStrings.getString2(R.string.select_action))
						.setAdapter(iconedListAdapter, new MenuButtonSelectListener(listItems, position, mb, activity))
						.setNeutralButton(ResourceStrings.getString2(R.string.cancel), new NoOpDialogListener())
						.create();
		// Besides the neutral cancel button, the dialog can also be dismissed by the back key or
		// by a touch outside, as set below.
		dialog.setOwnerActivity(activity);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
}
