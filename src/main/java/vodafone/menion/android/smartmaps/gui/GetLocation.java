/*
 * Lists location sources and returns the one the user picks as a Waypoint. onCreate shows only the
 * sources enabled by boolean intent extras keyed by request-code strings, and a click listener
 * calls the matching select method. Each successful choice goes through returnAddress, which
 * stores the Waypoint and a code in static fields and finishes with RESULT_OK and an empty intent.
 * Sources that need another screen report back through onActivityResult.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.contacts.ContactListDialog;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.SearchProvider;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class GetLocation extends CustomActivity {

	/**
	 * Together with resultCode this is the real result channel: callers read these static fields,
	 * since the returned intent carries no data.
	 */
	public static Waypoint pickedAddress;
	public static int resultCode;

	private RelativeLayout rootLayout;

	/**
	 * Set to true by selectContact and to false by selectAddress.
	 */
	boolean searching;

	String searchQuery;

	final void selectAddress() {
		searching = false;
		SearchProvider.startSearch(this, new LocationResultListener(this));
	}

	/**
	 * Names the Waypoint "lat;lng" from the formatted coordinates and gives it a Location built
	 * from the same values.
	 */
	private void returnCoordinates(double lat, double lng, int resultCode) {
		Waypoint waypoint = new Waypoint(StreamUtils.formatLatitude(lat) + ";" + StreamUtils.formatLongitude(lng));

		Location l = new Location("GetLocation");
		l.setLatitude(lat);
		l.setLongitude(lng);
		
		waypoint.setLocation(l, true);

		returnAddress(waypoint, resultCode);
	}

	final void returnAddress(Waypoint address, int resultCode) {
		GetLocation.pickedAddress = address;
		GetLocation.resultCode = resultCode;

		finishWithResult();
	}

	/**
	 * Reads the stored home address. If nothing parses, a question dialog appears instead and the
	 * activity stays open. On success the result code is 10120.
	 */
	final void selectHomeAddress() {
		Waypoint addr = Waypoint.fromString(Settings.getString("KEY_S_NAVIGATION_ADDRESS_HOME", ""));
		if (addr != null) {
			returnAddress(addr, 10120);
		} else {
			GuiDialogs.showQuestion(this, R.string.address_not_set_do_now, new OpenSettingsDialogListener(this));
		}
	}

	final void selectWorkAddress() {
		Waypoint addr = Waypoint.fromString(Settings.getString("KEY_S_NAVIGATION_ADDRESS_WORK", ""));
		if (addr != null) {
			returnAddress(addr, 10121);
		} else {
			GuiDialogs.showQuestion(this, R.string.address_not_set_do_now, new OpenSettingsDialogDuplicateListener(this));
		}
	}

	/**
	 * Returns the last location only while there is a GPS fix; otherwise an info dialog is shown
	 * and nothing is returned.
	 */
	final void selectGps() {
		if (AppContext.getLocationState().isGpsFix()) {
			Location l = AppContext.getLocationState().getLastLocation();

			returnCoordinates(l.getLatitude(), l.getLongitude(), 10104);
		} else {
			GuiDialogs.showInfo(this, R.string.gps_signal_not_available);
		}
	}

	/**
	 * Takes the current map center with no check and returns it with code 10105.
	 */
	final void selectMapCenter() {
		Location l = AppContext.getMapView().getCenter();
		returnCoordinates(l.getLatitude(), l.getLongitude(), 10105);
	}

	final void selectPoint() {
		Intent i = new Intent(this, PoiBrowser.class);
		i.putExtra("getPoint", true);

		// Started from Settings.getActivity(), so the result goes to that activity's
		// onActivityResult, not to this one.
		Settings.getCurrentActivity().startActivityForResult(i, 10106);
	}

	/**
	 * The result arrives in onActivityResult as request code 10103.
	 */
	final void selectCoordinates() {
		GetCoordinates.startCoordinatesActivity(this, 10103, ResourceStrings.getString2(R.string.add), true, false);
	}

	final void selectContact() {
		searching = true;

		ContactListDialog.show(this, 3, new SearchItemSelectListener(this));
	}

	/**
	 * Sends an empty intent, because the data travels in the static fields.
	 */
	private void finishWithResult() {
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);

		finish();
	}

	final void cancel() {
		setResult(RESULT_CANCELED);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For 10103 and 10106, a Waypoint read from the data is returned, with the request code as
		// its code. A non-OK result or a null Waypoint cancels. For 10120 and 10121 only a non-OK
		// result cancels, and an OK result leaves the menu open.
		if (requestCode == 10103) {
			if (resultCode == RESULT_OK) {
				Waypoint gc = GetCoordinates.readResult(data);

				if (gc != null) {
					returnAddress(gc, requestCode);
				} else {
					cancel();
				}
			} else {
				cancel();
			}
		} else if (requestCode == 10106) {
			if (resultCode == RESULT_OK) {
				Waypoint gc = WaypointUtils.waypointFromIntent(data);

				if (gc != null) {
					returnAddress(gc, requestCode);
				} else {
					cancel();
				}
			} else {
				cancel();
			}
		} else if (requestCode == 10120) {
			if (resultCode != RESULT_OK)
				cancel();
		} else if (requestCode == 10121) {
			if (resultCode != RESULT_OK)
				cancel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.GRAY);

		ArrayList providers = new ArrayList();

		// Extras are keyed by the decimal code, for example "10120". Home and work are hidden
		// unless requested, while the other sources are shown unless switched off.
		if (getIntent().getBooleanExtra("" + 10120, false)) {
			providers.add(new IconedListItem(ResourceStrings.getString2(R.string.home_address), null, R.drawable.ic_home));
		}

		if (getIntent().getBooleanExtra("" + 10121, false)) {
			providers.add(new IconedListItem(ResourceStrings.getString2(R.string.work_address), null, R.drawable.ic_work));
		}

		if (getIntent().getBooleanExtra("" + 10101, true)) {
			providers.add(new IconedListItem(ResourceStrings.getString2(R.string.address), null, R.drawable.ic_search));
		}

		if (getIntent().getBooleanExtra("" + 10104, true)) {
			providers.add(new IconedListItem(ResourceStrings.getString2(R.string.gps), null, R.drawable.ic_gps));
		}

		if (getIntent().getBooleanExtra("" + 10105, true)) {
			providers
					.add(new IconedListItem(ResourceStrings.getString2(R.string.map_center), null, R.drawable.ic_map));
		}

		// The point source also needs at least one POI source, and the contact source needs
		// contacts support.
		if (getIntent().getBooleanExtra("" + 10106, true)) {
			if (AppContext.getPoiManager().getSourceCount() > 0)
				providers.add(new IconedListItem(ResourceStrings.getString2(R.string.point), null,
						R.drawable.ic_poi));
		}

		if (getIntent().getBooleanExtra("" + 10103, true)) {
			providers.add(new IconedListItem(ResourceStrings.getString2(R.string.coordinates), null,
					R.drawable.ic_viewposition));
		}

		if (getIntent().getBooleanExtra("" + 10102, true)) {
			if (StreamUtils.isContactsSupported()) {
				providers.add(new IconedListItem(ResourceStrings.getString2(R.string.contact), null, R.drawable.ic_favorites));
			}
		}

		ListView list = new ListView(this);
		IconedListAdapter dataAdapter = new IconedListAdapter(this, providers, list, true);
		dataAdapter.setDescriptionOptions(View.GONE, true);
		list.setAdapter(dataAdapter);

		rootLayout.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The listener receives the same list as the adapter, so click positions match the entries
		// that were actually added.
		list.setOnItemClickListener(new LocationOptionClickListener(this, providers));

		setContentView(rootLayout);
	}

	@Override
	public boolean onSearchRequested() {
		// The stored query is used once and then cleared.
		startSearch(searchQuery, false, null, false);
		searchQuery = null;

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes the activity when the touch falls outside the layout's rectangle. For example,
		// with the layout at y=100 and 400 tall, a touch at y=550 finishes it.
		float x = event.getX();
		float y = event.getY();

		int[] layoutPos = new int[2];
		rootLayout.getLocationInWindow(layoutPos);

		// close when touched outside of the layout
		if (x < layoutPos[0] || x > layoutPos[0] + rootLayout.getWidth() || y < layoutPos[1]
				|| y > layoutPos[1] + rootLayout.getHeight()) {
			finish();
		}

		return super.onTouchEvent(event);
	}
}
