/*
 * Shows the detail screen for the one geocache held in the static field cache, which must be set
 * before the activity starts. onCreate lays out the screen, refreshes it through
 * GeocachingScreenUpdater, wires each bottom button to its listener and enables the buttons
 * according to the data the cache has. The hint, logs, trackables, waypoints and notes views are
 * managed dialogs with ids 0 to 4, built lazily in onCreateDialog. When a waypoint comes back from
 * another activity under request code 3, the cache is saved and then reloaded from its POI
 * category, so the screen and the cached dialogs show the stored data.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.poi.PouFileWriter;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * This is geocaching screen detail
 */
public class GeocachingScreen extends CustomActivity {

	static String tag = "GeocachingScreen";
	/**
	 * Shared with the listeners and with reloadWaypoint2. Its userData must be the PoiCategory
	 * that holds the cache, because both reloading and saving cast it to that type.
	 */
	public static vodafone.menion.android.smartmaps.geoData.Waypoint cache;
	
	private static final String bottomMenuKey = "KEY_B_BOTTOM_MENU_OPEN" + tag;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_geocaching_screen);
		// This runs on the UI thread, so runOnUiThread runs the updater at once instead of queuing
		// it.
		reloadUi();
	
		GuiDialogs.bindSlidingDrawer(this, bottomMenuKey);
		
		((Button) findViewById(R.id.btn_listing)).setOnClickListener(new OpenWebViewListener(this));
		((Button) findViewById(R.id.btn_hint)).setOnClickListener(new ShowDialogListener(this));
		((Button) findViewById(R.id.btn_logs)).setOnClickListener(new ShowLogsListener(this));
		((Button) findViewById(R.id.btn_waypoints)).setOnClickListener(new WaypointsClickListener(this));
		((Button) findViewById(R.id.btn_guide)).setOnClickListener(new GuideClickListener(this));
		((Button) findViewById(R.id.btn_items)).setOnClickListener(new ItemsClickListener(this));
		((Button) findViewById(R.id.btn_notes)).setOnClickListener(new NotesClickListener(this));
		((Button) findViewById(R.id.btn_update_cache)).setOnClickListener(new UpdateCacheClickListener(this));
		
		updateButtons();
	}

	/**
	 * Adds a borderless button with opaque white text. Clicking it copies text through
	 * CopyTextListener; caption is only displayed.
	 */
	final void addButton(String caption, String text, LinearLayout layout) {
		Button button = new Button(this);
		button.setText(caption);
		button.setBackgroundResource(R.drawable.img_empty);
		button.setTextColor(0xFFFFFFFF);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		button.setOnClickListener(new CopyTextListener(this, text));

		layout.addView(button);
	}
	
	/**
	 * Listing and hint are enabled only when they are non-blank after trimming. Logs are enabled
	 * when the parsed list or the raw log text is non-empty, and items when there is at least one
	 * trackable. The guide button shows guide_off while this cache is already the guiding target.
	 */
	private void updateButtons() {
		((Button) findViewById(R.id.btn_listing))
			.setEnabled(cache.geocache.getListing() != null && cache.geocache.getListing().trim().length() > 0);
		((Button) findViewById(R.id.btn_hint))
			.setEnabled(cache.geocache.getHint() != null && cache.geocache.getHint().trim().length() > 0);		
		((Button) findViewById(R.id.btn_logs))
			.setEnabled(cache.geocache.getLogs().size() > 0 || cache.geocache.getLogsText().length() > 0);
		((Button) findViewById(R.id.btn_guide))
			.setText(!hasChanged() ? R.string.guide_off : R.string.guide_on);
		((Button) findViewById(R.id.btn_items))
			.setEnabled(cache.geocache.getTrackables().size() > 0);
	}
	
	/**
	 * True when nothing is being guided, or when the guided target differs from this cache by
	 * timestamp or by userData reference. False means this exact cache is the current target.
	 */
	final boolean hasChanged() {
		vodafone.menion.android.smartmaps.geoData.Waypoint currentlyGuided = AppContext.getGuidingHelper().getTarget();
		
		return currentlyGuided == null || currentlyGuided.timestamp != cache.timestamp ||
				currentlyGuided.userData != cache.userData;
	}

	/*********************/
	/*** RELOAD ACTION ***/
	/*********************/
	
	private void reloadUi() {
		runOnUiThread(new GeocachingScreenUpdater(this));
	}
	
	public void reloadWaypoint2() {
		// Finds the cache again in its category by matching latitude, longitude and name, so a
		// stored copy with moved coordinates is not found.
		PoiCategory poiCategory = AppContext.getPoiManager().findPoiByPath(((PoiCategory) cache.userData).styleName);
		int index = poiCategory.findIndexByPositionAndName(cache.getLocation().getLatitude(), 
				cache.getLocation().getLongitude(), cache.getName());
		// -1 means no item matched, and the screen closes instead of showing stale data.
		if (index == -1) {
			Logger.error(tag, "reloadWaypoint(), wpt has new coordinates!");
			finish();
		} else {
			cache = poiCategory.resolveWaypoint(poiCategory.getItems()[index]);
			reloadUi();
			
			// remove created dialogs, if there are any
			removeDialog(0);
			// showDialog caches each dialog, so ids 0 to 3 are dropped here to make onCreateDialog
			// rebuild them from the reloaded cache. Id 4 is left alone because onPrepareDialog
			// refills its field on every show.
			removeDialog(2);
			removeDialog(1);
			removeDialog(3);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 3 &&
				resultCode == RESULT_OK && data != null) {
			String wptName = data.getStringExtra("name");
			double lat = data.getDoubleExtra("lat", 0);
			double lon = data.getDoubleExtra("lon", 0);
			// A latitude or longitude of exactly 0 counts as missing, so that result is logged and
			// dropped, just like a missing name.
			if (lat != 0 && lon != 0 && wptName != null) {
				// The unqualified Waypoint is this package's type, the one stored in the geocache,
				// not geoData.Waypoint.
				Waypoint wpt = new Waypoint();
				wpt.name = wptName;
				wpt.latitude = lat;
				wpt.longitude = lon;
				
				// a name made only of the coordinates is replaced by the cache name
				if (wpt.name.equals(StreamUtils.formatLatitude(wpt.latitude)
						+ ", " + StreamUtils.formatLongitude(wpt.longitude))) {
					wpt.name = cache.geocache.getName() + " - waypoint";
				}
				
				// The point is added and the cache is saved under its category style name before
				// reloadWaypoint2 reads it back; otherwise the reload would find the cache without
				// the new point.
				cache.geocache.addWaypoint(wpt);
				PouFileWriter.editWaypoint2(((PoiCategory) cache.userData).styleName, cache);
				vodafone.menion.android.smartmaps.geoData.Waypoint wptOverlay = GeocachingUtils.createWaypointOverlay(wpt, 
						ImageUtils.overlayIconSize);
				// The overlay marker is inserted separately. The map centres on it and a toast
				// appears only if that insert succeeds, while the reload below runs either way.
				if (PouFileWriter.addWaypointToStickDb2(wptOverlay, 
						2)) {
					AppContext.getMapView().centerOn(wptOverlay.getLocation());
					NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.waypoint_added));
				}
				
				reloadWaypoint2();
			} else {
				Logger.error(tag, "Problem in result - lat: " + lat + 
						", lon: " + lon + ", name: " + wptName);
			}
		}
	}

	/*********************/
	/*** GUI - DIALOGS ***/
	/*********************/
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog ids are 0 hint, 1 logs, 2 trackables, 3 waypoints and 4 notes input. Any
		// other id yields null, which the check below allows.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this)
				.setTitle(ResourceStrings.getString2(R.string.hint))
				.setMessage(Html.fromHtml(cache.geocache.getHint()))
				.setNeutralButton(ResourceStrings.getString2(R.string.ok), new ClosePromptListener(this));			
			dialog = builder.create();
			break;
			
		case 1:
			ArrayList<IconedListItem> logItems = GeocachingUtils.buildFinderItems(cache.geocache);

			IconedListAdapter logAdapter = new IconedListAdapter(this, logItems, null, true);
			logAdapter.setDescriptionOptions(0, true);
			builder = new AlertDialog.Builder(this)
				.setTitle(ResourceStrings.getString2(R.string.logs))
				.setAdapter(logAdapter, new NeutralDialogListener(this))
				.setNeutralButton(ResourceStrings.getString2(R.string.ok), new IgnoreDialogListener(this));
			dialog = builder.create();
			break;
			
		case 2:
			ArrayList<IconedListItem> trackableItems = GeocachingUtils.buildTrackableItems(cache.geocache);

			IconedListAdapter itemsAdapter = new IconedListAdapter(this, trackableItems, null, true);
			itemsAdapter.setDescriptionOptions(8, false);
			builder = new AlertDialog.Builder(this)
				.setTitle(ResourceStrings.getString2(R.string.items))
				.setAdapter(itemsAdapter, new OpenTrackListener(this))
				.setNeutralButton(ResourceStrings.getString2(R.string.ok), new CancelDialogListener(this));
			dialog = builder.create();
			break;
			
		case 3:
			ArrayList<IconedListItem> wptItems = GeocachingUtils.buildWaypointItems(cache.geocache);
			
			IconedListAdapter wptAdapter = new IconedListAdapter(this, wptItems, null, true);
			wptAdapter.setTextStyle(R.style.TextStyle14B);
			wptAdapter.setDescriptionOptions(0, true);
			builder = new AlertDialog.Builder(this)
				.setTitle(ResourceStrings.getString2(R.string.waypoints))
				.setAdapter(wptAdapter, new WaypointLongClickListener(this, wptItems))
				.setPositiveButton(ResourceStrings.getString2(R.string.add), new AddWaypointListener(this))
				.setNegativeButton(ResourceStrings.getString2(R.string.show_all), new AddAllWaypointsListener(this))
				.setNeutralButton(ResourceStrings.getString2(R.string.close), new EmptyDialogListener(this));
			dialog = builder.create();
			break;
			
		case 4:
			dialog = GuiDialogs.createTextInputDialog(this, ResourceStrings.getString2(R.string.notes),
					"", new SaveNoteListener(this), null);
			break;
		}

		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(true);
		}
		
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the sliding drawer and is consumed; all other keys get the default
		// handling.
		if (GuiDialogs.toggleDrawerOnMenuKey(this, event)) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 4:
			// 10005 is the id of the input field in the dialog from createTextInputDialog.
			// Refilling it on every show throws away edits from an earlier opening that was
			// cancelled.
			EditText field = (EditText)dialog.findViewById(10005);
			field.setText(cache.geocache.getNotes());
			break;
		}
	}
}
