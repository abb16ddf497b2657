/*
 * Builds the dialogs for a single waypoint and holds the helpers those dialogs call back into.
 * showPoiMenu builds a main item list and a sub-item list from the waypoint's state and shows the
 * main list with PoiMenuClickListener. The sub-items reach showMoreMenu through Info, and every
 * way out of the More dialog returns to showPoiMenu. In point-picking mode the menu is skipped and
 * the waypoint goes back to the caller as an Intent with name, lat and lon extras, the keys
 * waypointFromIntent reads. The remaining helpers start guiding, delete and reset waypoints, and
 * refresh the main map.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.PoiBrowser;
import vodafone.menion.android.smartmaps.gui.PoiCategoryBrowser;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.geoData.geocaching.FieldNote;
import vodafone.menion.android.smartmaps.guiding.TrackGuide;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class WaypointUtils {

	/**
	 * Picks an icon in priority order: the waypoint's own style icon, then its category icon, then
	 * a route-enter icon for points that carry parameter 4, then the generic POI icon. Any
	 * exception, such as a userData that is not a PoiCategory, is logged and the placeholder
	 * bitmap is returned.
	 */
	public static Bitmap getWaypointIcon2(Waypoint wp) {
		Bitmap bitmap;
		try {
			// check if waypoint style is defined
			if (wp.normalStyle != null && wp.normalStyle.getIcon() != null) {
				bitmap = wp.normalStyle.getIcon();
			}
			// default icon is from category icon
			else if (wp.userData != null) {
				bitmap = ((PoiCategory) wp.userData).getIcon();
			}
			else if (wp.getParameter(4) != null) {
				bitmap = ImageUtils.loadBitmap(R.drawable.ic_routeenter, ImageUtils.defaultIconSize);
			}
			else {
				bitmap = ImageUtils.loadBitmap(R.drawable.ic_poi, ImageUtils.defaultIconSize);
			}
		} catch (Exception e) {
			Logger.error("WaypointUtils", "getWaypointIcon(" + wp.getName() + ")", e);
			bitmap = ImageUtils.placeholderBitmap;
		}
		return bitmap;
	}

	/**
	 * Reverse of createResultIntent: it rebuilds a waypoint from the name, lat and lon extras. A
	 * missing coordinate defaults to 0, and a null intent gives null.
	 */
	public static Waypoint waypointFromIntent(Intent intent) {
		Waypoint wp = null;
		if (intent != null) {
			wp = new Waypoint(intent.getStringExtra("name"));
			wp.getLocation().setLatitude(intent.getDoubleExtra("lat", 0d));
			wp.getLocation().setLongitude(intent.getDoubleExtra("lon", 0d));
		}
		return wp;
	}

	/**
	 * Stops any running guide and, only when called from MainSmartMaps, pushes the last known
	 * location back to the main screen.
	 */
	public static void refreshMainMap(Activity activity) {
		AppContext.getGuidingHelper().stop();
		if (activity instanceof MainSmartMaps)
			AppContext.getMainSmartMaps().updateLocation(AppContext.getLocationState().getLastLocation());
	}

	/**
	 * When PoiBrowser.getPointMode is set and the host is a PoiCategoryBrowser, the tapped
	 * waypoint is returned to the caller and the browser finishes; no menu is shown.
	 */
	public static void showPoiMenu(final Waypoint wp, final Activity activity) {
		if (PoiBrowser.getPointMode && activity instanceof PoiCategoryBrowser) {
			activity.setResult(Activity.RESULT_OK, createResultIntent(wp));
			activity.finish();
		}
		else {
			final ArrayList<IconedListItem> items = new ArrayList<>();
			// create list of menu items and list of subitems
			final ArrayList<IconedListItem> subItems = new ArrayList<>();

			// INFO
			if (wp.isGeocache()) {
				// Geocaches get a Geocache item with the cache code instead of Info, plus Found
				// only when the lookup by the cache's latitude and longitude returns -1.
				items.add(new IconedListItem(ResourceStrings.getString2(R.string.geocache), wp.geocache.getCode(), R.drawable.ic_info));
				int tmp = PoiStickManager.getDatabase(3).structs.get(0).categories.get(0).findIndexByPosition(wp.getLocation().getLatitude(), wp.getLocation().getLongitude());
				if (tmp == -1) items.add(new IconedListItem(ResourceStrings.getString2(R.string.found), null, R.drawable.ic_ok));
			}
			else items.add(new IconedListItem(ResourceStrings.getString2(R.string.info), null, R.drawable.ic_info));

			// SHOW ON MAP
			if (!(activity instanceof MainSmartMaps))
				items.add(new IconedListItem(ResourceStrings.getString2(R.string.map), null, R.drawable.ic_map));

			// NAVIGATE TO
			if (wp.isGeocache()) items.add(new IconedListItem(ResourceStrings.getString2(R.string.navigate_to), null, R.drawable.ic_routepoi));
			else items.add(new IconedListItem(ResourceStrings.getString2(R.string.navigate_to), null, R.drawable.ic_routepoi));

			// ADD TO PLAN
			if (wp.getParameter(4) != null) items.add(new IconedListItem(ResourceStrings.getString2(R.string.delete_from_plan), null, R.drawable.ic_delete));
			else items.add(new IconedListItem(ResourceStrings.getString2(R.string.add_to_plan), null, R.drawable.ic_poiwaypoint));

			// GUIDE (already guiding to this waypoint offers turning it off)
			Waypoint st = AppContext.getGuidingHelper().getTarget();
			// Guide off is offered only when the guiding target has this waypoint's timestamp and
			// has either no category or the same category object; otherwise Guide on is offered.
			if (st != null && st.timestamp == wp.timestamp && (st.userData == null || st.userData == wp.userData)) items.add(new IconedListItem(ResourceStrings.getString2(R.string.guide_off), null, R.drawable.ic_navigateoff));
			else items.add(new IconedListItem(ResourceStrings.getString2(R.string.guide_on), null, R.drawable.ic_navigate));

			// These sub-items go to the More dialog, not to this menu. Each note becomes a Call
			// item, each link an Email item and each log a Web item, with the string as
			// description, which MoreMenuClickListener dials, mails or opens.
			if (wp.getNotes() != null) for (String note : wp.getNotes()) {
				subItems.add(new IconedListItem(ResourceStrings.getString2(R.string.call), note, R.drawable.ic_phone));
			}

			if (wp.getLinks() != null) for (String link : wp.getLinks()) {
				subItems.add(new IconedListItem(ResourceStrings.getString2(R.string.email), link, R.drawable.ic_email));
			}

			if (wp.getLogs() != null) for (String log : wp.getLogs()) {
				subItems.add(new IconedListItem(ResourceStrings.getString2(R.string.web), log, R.drawable.ic_www));
			}

			// PHOTO
			if (wp.extras != null && (wp.extras.image != null || (wp.extras.parameters != null && wp.extras.parameters.get(5) != null))) {
				// Photo is offered when there is an image or a value in parameter 5, the same two
				// sources MoreMenuClickListener reads.
				subItems.add(new IconedListItem(ResourceStrings.getString2(R.string.photo), null, R.drawable.ic_image));
			}

			// Only points whose category style name ends with pou, in any letter case, get Edit
			// and Delete; geocaches among them get Delete only.
			if (wp.userData != null && ((PoiCategory) wp.userData).styleName != null && ((PoiCategory) wp.userData).styleName.toLowerCase().endsWith("pou")) {
				if (!wp.isGeocache()) items.add(new IconedListItem(ResourceStrings.getString2(R.string.edit), null, R.drawable.ic_edit));
				items.add(new IconedListItem(ResourceStrings.getString2(R.string.delete), null, R.drawable.ic_delete));
			}

			// The order items were added in is the order shown, and PoiMenuClickListener looks
			// rows up by that position.
			IconedListAdapter adapter = new IconedListAdapter(AppContext.getMainSmartMaps(), items, null, true);
			adapter.setDescriptionOptions(0, true);
			adapter.setLines(1);

			// The title view is flagged when the waypoint has a geocache marked as not available.
			View titleView = GuiDialogs.createTitleView(activity, WaypointUtils.getWaypointIcon2(wp), wp.getDisplayName(), wp.geocache != null && !wp.geocache.available);

			// The positive button only dismisses; row clicks go to PoiMenuClickListener along with
			// the same items and subItems lists.
			AlertDialog d = new AlertDialog.Builder(activity).setCustomTitle(titleView).setPositiveButton(ResourceStrings.getString2(R.string.cancel), new DismissListener()).setAdapter(adapter, new PoiMenuClickListener(items, wp, activity, subItems)).create();
			d.setOwnerActivity(activity);
			d.setCanceledOnTouchOutside(true);
			d.show();
		}
	}

	/**
	 * Shows the sub-items under the More title. The Cancel button and a cancel by Back or an
	 * outside touch both reopen showPoiMenu, so leaving this dialog without a pick returns to the
	 * main point menu.
	 */
	static void showMoreMenu(final Activity activity, final Waypoint waypoint, final ArrayList<IconedListItem> subItems) {
		IconedListAdapter adapter = new IconedListAdapter(AppContext.getMainSmartMaps(), subItems, null, true);
		adapter.setDescriptionOptions(0, true);
		adapter.setLines(1);
		AlertDialog d = new AlertDialog.Builder(activity)
				.setNegativeButton(ResourceStrings.getString2(R.string.cancel), new NegativeButtonListener(waypoint, activity))
				.setTitle(ResourceStrings.getString2(R.string.more))
				.setAdapter(adapter, new MoreMenuClickListener(subItems, activity, waypoint))
				.create();
		d.setOwnerActivity(activity);
		d.setCanceledOnTouchOutside(true);
		d.setOnCancelListener(new CancelListener(waypoint, activity));
		d.show();

	}

	/**
	 * Deletes the waypoint. A geocache first has the field note for its code removed, then
	 * PouFileWriter.deleteWaypoint3 removes the point from the file named by its category style.
	 * userData must be a non-null PoiCategory.
	 */
	public static void openDetails(final Waypoint wp) {
		if (wp.isGeocache()) {
			FieldNote.removeFieldNote(wp.geocache.getCode(), 0);
		}
		PouFileWriter.deleteWaypoint3(
				((PoiCategory) wp.userData).styleName,
				wp,
				true
		);
	}

	/**
	 * Clears the highlight first. A planner point, one with parameter 4 set, moves a running
	 * TrackGuide to this waypoint, or starts a new TrackGuide over the planner track and then
	 * moves it there. Any other point gets direct guidance through guideTo.
	 */
	public static void startGuiding(final Waypoint wp, Activity activity) {
		resetAndRefresh(wp, activity);
		if (wp.getParameter(4) != null) {
			if (AppContext.getGuidingHelper().getGuide() != null && AppContext.getGuidingHelper().getGuide() instanceof TrackGuide) {
				((TrackGuide) AppContext.getGuidingHelper().getGuide()).setCurrentWaypoint(wp);
			}
			else {
				TrackGuide tg = new TrackGuide(AppContext.getPlannerContent().getTrack());
				AppContext.getGuidingHelper().startGuide(tg);
				((TrackGuide) AppContext.getGuidingHelper().getGuide()).setCurrentWaypoint(wp);
			}
		}
		else {
			AppContext.getGuidingHelper().guideTo(wp);
		}
		if (activity instanceof MainSmartMaps) AppContext.getMainSmartMaps().updateLocation(AppContext.getLocationState().getLastLocation());
	}

	/**
	 * The extra keys must match the ones waypointFromIntent reads.
	 */
	private static Intent createResultIntent(final Waypoint waypoint) {
		Intent intent = new Intent();
		intent.putExtra("name", waypoint.getName());
		intent.putExtra("lat", waypoint.getLocation().getLatitude());
		intent.putExtra("lon", waypoint.getLocation().getLongitude());
		return intent;
	}

	/**
	 * Only shows a confirmation; deleting and refreshing run in OpenPoiListener once the user
	 * confirms.
	 */
	public static void deleteWaypoint(final Waypoint waypoint, final Activity activity) {
		GuiDialogs.showDeleteConfirm(activity, waypoint.getName(), new OpenPoiListener(waypoint, activity));
	}

	/**
	 * Clears the waypoint's highlight and, when the host is a PoiCategoryBrowser, resets that
	 * browser's category.
	 */
	static void resetAndRefresh(final Waypoint waypoint, final Activity activity) {
		// clear highlight of the waypoint
		waypoint.highlightState = 0;
		if (activity != null && activity instanceof PoiCategoryBrowser) ((PoiCategoryBrowser) activity).category.reset();

	}

}
