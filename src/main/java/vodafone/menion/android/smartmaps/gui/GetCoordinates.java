/*
 * Lets the user view and edit a position in one of several coordinate formats, then returns it to
 * the caller. startCoordinatesActivity launches the screen with intent extras. onCreate reads
 * those extras, builds the format list and layout, seeds latitude and longitude, and renders the
 * input rows through updateCoordinatesView. readCoordinatesInput parses those rows back into the
 * latitude, longitude, azimuth and distance fields, finding inputs by the same view ids and
 * formatIndex branch used when building them. The listener objects receive the activity itself,
 * and readResult is a static helper that turns a returned intent into a Waypoint.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.projection.CoordConfig;
import vodafone.menion.android.smartmaps.projection.CoordSystems;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

public class GetCoordinates extends CustomActivity {
	// ===========================================================
	// Constants
	// ===========================================================

	private static String logTag = "GetCoordinates";

	// ===========================================================
	// Static fields
	// ===========================================================

	private static ArrayList coordinateFormats = new ArrayList();
	/**
	 * A single LayoutParams instance is shared by every full-width view built here (name field,
	 * unweighted edits and labels), so changing it changes all of them at once.
	 */
	private static LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private static LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	// ===========================================================
	// Fields
	// ===========================================================

		// basics
		private RelativeLayout rootLayout;
		/**
		 * Vertical column holding the optional name field, the format spinner and
		 * coordinatesContainer; buildLayout hands it to the button bar together with rootLayout.
		 */
		private LinearLayout contentLayout;
		/**
		 * Created only when the addName extra is true; otherwise it stays null.
		 */
		EditText nameField; // if add name
		/**
		 * Emptied and refilled on every updateCoordinatesView call, and readCoordinatesInput looks
		 * its inputs up by id inside it, so both methods must agree on the ids for each format.
		 */
		LinearLayout coordinatesContainer; // for coordinates change
	
		// interaction
		private boolean fromMainMenu;
		/**
		 * Latitude and longitude are signed degrees; the N/E spinner entry is chosen when the
		 * value is >= 0, so negative means S or W. Distance is shown with a "km" label and azimuth
		 * with a degree sign.
		 */
		double latitude, longitude, azimuth, distance;
		/**
		 * Selects the branch in both updateCoordinatesView and readCoordinatesInput; cases 0 to 4
		 * are degrees-minutes, decimal degrees, degrees-minutes-seconds, UTM and S-42, the same
		 * order as the coordinateFormats entries.
		 */
		int formatIndex = 0;

	// ===========================================================
	// Initialization block
	// ===========================================================

	static {
		// Runs once when the class loads, converting a 5 dp margin to pixels for all four sides of
		// both shared parameter sets.
		fullWidthParams.setMargins((int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F));
		wrapParams.setMargins((int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F));
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private EditText createEditText(String text, boolean isWeight, int fieldId, boolean isDecimal, boolean isSigned) {
		// Builds a numeric input holding the given text and view id. isWeight chooses a weighted
		// in-row layout over the shared full-width one, and the two flags choose the keyboard
		// input type.
		EditText editText = new InputEditText(this);
		editText.setText(text);
		editText.setId(fieldId);
		// Weight 1 with no right margin lets the edit take the row width left over by the
		// 0.1-weighted spinners and labels beside it.
		if (isWeight) {
			final LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			inputParams.setMargins((int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F), 0, (int) StreamUtils.dpToPx(5.0F));
			inputParams.weight = 1.0f;
			editText.setLayoutParams(inputParams);
		} else {
			editText.setLayoutParams(fullWidthParams);
		}
		// Every call in this class passes isSigned false, so coordinates are written as absolute
		// values and the sign is carried by the hemisphere spinners instead.
		if (isDecimal) {
			if (isSigned)
				editText.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL
						| InputType.TYPE_NUMBER_FLAG_SIGNED);
			else
				editText.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			if (isSigned)
				editText.setInputType(InputType.TYPE_CLASS_NUMBER	| InputType.TYPE_NUMBER_FLAG_SIGNED);
			else
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		return editText;
	}

	/**
	 * Creates a spinner over a fixed string array with the platform's simple item layouts,
	 * weighted 0.1 so it stays narrow next to the edits in a row.
	 */
	private Spinner createSpinner(String[] array, int fieldId) {
		Spinner spinner = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		final LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		spinnerParams.setMargins((int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F));
		spinnerParams.weight = 0.1f;
		spinner.setLayoutParams(spinnerParams);
		spinner.setId(fieldId);
		return spinner;
	}

	/**
	 * Creates a small, horizontally centred label; with isWeight it gets weight 0.1 and only
	 * vertical margins so it sits tightly between inputs.
	 */
	private TextView createTextView(String labelString, boolean isWeight) {
		TextView text = new TextView(this);
		text.setText(labelString);
		text.setTextAppearance(this,	android.R.style.TextAppearance_Small);
		if (isWeight) {
			final LinearLayout.LayoutParams ttextParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ttextParams.setMargins(0, (int) StreamUtils.dpToPx(5.0F), 0, (int) StreamUtils.dpToPx(5.0F));
			ttextParams.weight = 0.1f;
			text.setLayoutParams(ttextParams);
		} else {
			text.setLayoutParams(fullWidthParams);
		}
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		return text;
	}

	/**
	 * Turns the result intent into a Waypoint, or returns null. A missing "lat" or "lon" extra
	 * defaults to 0, and a 0 in either one is logged as a problem and also yields null, so the
	 * caller must check for null.
	 */
	public static Waypoint readResult(Intent data) {
		Waypoint waypoint = null;
		if (data != null) {
			double lat = data.getDoubleExtra("lat", 0);
			double lon = data.getDoubleExtra("lon", 0);
			String name = data.getStringExtra("name");

			String message = "lat: " + lat + ", lon: " + lon + ", name: " + name;

			if ((lat == 0) || (lon == 0)) {
				Logger.error(logTag, "Problem in result - " + message);
			} else {
				waypoint = new Waypoint(name);
				// The Location's provider string is just logTag; only latitude and longitude are
				// set on it.
				Location location = new Location(logTag);
				location.setLatitude(lat);
				location.setLongitude(lon);
				waypoint.setLocation(location, true);
			}
		}
		return waypoint;
	}

	/**
	 * Only stores the four values and logs them; it does not redraw, so callers that want the
	 * fields refreshed must call updateCoordinatesView afterwards.
	 */
	private void setLatLon2(double lat, double lon, double azimuth, double distance) {
		Logger.debug(logTag, "setLatLon(), lat:" + lat	+ ", lon:" + lon);

		this.latitude = lat;
		this.longitude = lon;
		this.azimuth = azimuth;
		this.distance = distance;
	}

	/**
	 * Launches this activity for a result with the three extras onCreate reads. No "lat" or "lon"
	 * is put here, so onCreate then starts from the last known location; readResult parses the
	 * returned intent.
	 */
	public static void startCoordinatesActivity(Activity a, int requestCode, String confirmLabel, boolean showName, boolean fromMainMenu) {
		Intent intent = new Intent(a, GetCoordinates.class);
		intent.putExtra("okLabel", confirmLabel);
		intent.putExtra("addName", showName);
		intent.putExtra("fromMainMenu", fromMainMenu);
		
		a.startActivityForResult(intent, requestCode);
	}

	/**
	 * Builds the static part of the screen and sets it as the content view. This must run before
	 * onCreate looks up the bar buttons by id, because Activity.findViewById only searches the
	 * content view. coordinatesContainer is left empty here for updateCoordinatesView to fill.
	 */
	private void buildLayout(boolean addName, boolean fromMainMenu) {
		rootLayout = new RelativeLayout(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The name field uses the plain EditText and shared full-width params and has no id;
		// callers reach it through the nameField field.
		if (addName) {
			nameField = new EditText(this);
			nameField.setHint(ResourceStrings.getString2(R.string.name));
			nameField.setLayoutParams(fullWidthParams);
			contentLayout.addView(nameField);
		}

		// The adapter wraps coordinateFormats, so that list must be filled before this runs. The
		// initial selection comes from the stored setting, and its index maps onto formatIndex's
		// cases. S-42 is stored only from the main menu, so elsewhere it falls back to the last format.
		Spinner spinner = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, coordinateFormats);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Example: a stored value of 4 while only four formats exist gives min(4, 3) = 3, the UTM
		// entry.
		spinner.setSelection(Math.min(Settings.getInt("KEY_S_PUT_UNITS_COORDINATES", 0), coordinateFormats.size() - 1));
		contentLayout.addView(spinner);
		spinner.setOnItemSelectedListener(new SelectionChangeListener(this));

		// Its orientation is set to vertical by updateCoordinatesView on each rebuild.
		coordinatesContainer = new LinearLayout(this);
		coordinatesContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(coordinatesContainer);

		// add buttons
		GuiDialogs.attachButtonBar(this, rootLayout, contentLayout, false);
		// set content view
		setContentView(rootLayout);
	}

	/**
	 * Rebuilds every input row for the current formatIndex from the latitude, longitude, azimuth
	 * and distance fields. It reads those fields, so they must be set first, as onCreate does.
	 * Views from the previous format are discarded, so any unread typed values are lost.
	 */
	final void updateCoordinatesView() {
		Logger.debug(logTag, "setCoordinates(), lat:" + latitude	+ ", lon:" + longitude);

		coordinatesContainer.removeAllViews();
		coordinatesContainer.setOrientation(LinearLayout.VERTICAL);
		// Fields show magnitudes only; the sign is restored from the N/S and E/W spinner selection
		// when the input is read back.
		final double _lat = Math.abs(latitude);
		final double _lon = Math.abs(longitude);

		// Distances under 1 metre, including any negative value, reset both distance and azimuth
		// to 0 before they are written into the fields.
		if (distance < 0.001) {
			distance = 0;
			azimuth = 0;
		}

		// View ids are reused with different meanings per case, for example 1001 is the latitude
		// spinner in cases 0 to 2 but the X field in cases 3 to 5, and 1003 is minutes, the
		// longitude spinner or the zone spinner. readCoordinatesInput assumes exactly this
		// mapping.
		switch (formatIndex) {
		case 0:
			LinearLayout coordLat = new LinearLayout(this);
			Spinner lat_spinner = createSpinner(new String[] { "N", "S" }, 1001);
			lat_spinner.setSelection(latitude >= 0 ? 0: 1);
			lat_spinner.setOnItemSelectedListener(new LatitudeSelectListener(GetCoordinates.this));
			coordLat.addView(lat_spinner);
			// Example: latitude -50.5 gives _lat 50.5, spinner "S", whole degrees 50 and minutes
			// (50.5 - 50) * 60 = 30.
			coordLat.addView(createEditText(StreamUtils.formatDouble(Math.floor(_lat), 0, 2), true, 1002, false, false));
			coordLat.addView(createTextView("°", true));
			// Only the minutes field takes a decimal point; the whole-degree field is
			// integer-only.
			coordLat.addView(createEditText(StreamUtils.formatDouble((_lat - Math.floor(_lat)) * 60, 4, 2), true, 1003, true, false));
			coordLat.addView(createTextView("'", true));
			coordinatesContainer.addView(coordLat);

			LinearLayout coordLon = new LinearLayout(this);
			Spinner lon_spinner = createSpinner(new String[] { "E", "W" }, 1004);
			lon_spinner.setSelection(longitude >= 0 ? 0 : 1);
			lon_spinner.setOnItemSelectedListener(new LongitudeSelectListener(GetCoordinates.this));
			coordLon.addView(lon_spinner);
			coordLon.addView(createEditText(StreamUtils.formatDouble(Math.floor(_lon), 0, 3), true, 1005, false, false));
			coordLon.addView(createTextView("°", true));
			coordLon.addView(createEditText(StreamUtils.formatDouble((_lon - Math.floor(_lon)) * 60, 4, 2), true, 1006, true, false));
			coordLon.addView(createTextView("'", true));
			coordinatesContainer.addView(coordLon);

			// online count button
			LinearLayout linearOnline = new LinearLayout(this);
			linearOnline.setOrientation(LinearLayout.HORIZONTAL);

			// calulate position button
			Button okButton = new Button(this);
			okButton.setText(ResourceStrings.getString2(R.string.recount));
			okButton.setTextSize(15);
			okButton.setOnClickListener(new ApplyDegMinClickListener(GetCoordinates.this));
			// The width 110 is in raw pixels, unlike the dp-converted margins elsewhere.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(	110, LinearLayout.LayoutParams.FILL_PARENT);

			okButton.setLayoutParams(buttonParams);
			linearOnline.addView(okButton);

			// azimuth label
			LinearLayout linearAzimuth = new LinearLayout(this);
			linearAzimuth.addView(createTextView(getText(R.string.azimuth).toString(), true));

			// azimuth fields
			LinearLayout linearAzimuthEdits = new LinearLayout(this);
			linearAzimuthEdits.addView(createEditText(StreamUtils.formatDouble(azimuth, 2, 3), true, 1015, true, false));
			linearAzimuthEdits.addView(createTextView("°", true));

			// distance fields
			LinearLayout linearDistance = new LinearLayout(this);
			linearDistance.addView(createTextView(getText(R.string.distance).toString(), true));

			// distance fields
			LinearLayout linearDistanceEdits = new LinearLayout(this);
			linearDistanceEdits.addView(createEditText(StreamUtils.formatDouble(distance, 3, 5), true, 1016, true, false));
			linearDistanceEdits.addView(createTextView("km", true));

			LinearLayout linearAzimuthAndDistance = new LinearLayout(this);
			linearAzimuthAndDistance.setOrientation(LinearLayout.VERTICAL);
			linearAzimuthAndDistance.addView(linearAzimuth);
			linearAzimuthAndDistance.addView(linearAzimuthEdits);
			linearAzimuthAndDistance.addView(linearDistance);
			linearAzimuthAndDistance.addView(linearDistanceEdits);
			linearAzimuthAndDistance.setGravity(Gravity.CENTER_HORIZONTAL);
			linearAzimuthAndDistance.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT));
			linearOnline.addView(linearAzimuthAndDistance);

			// hide controlls if we are still on main menu page
			if (getFromMainMenu())
				linearOnline.setVisibility(View.GONE);

			// The row is added even when hidden with GONE, so the azimuth and distance fields 1015
			// and 1016 still exist for readCoordinatesInput. The touch listeners below are
			// attached only after every row is in the container, because findViewById on
			// coordinatesContainer only finds views already added to it.
			coordinatesContainer.addView(linearOnline);

			// lock entered values
			coordinatesContainer.findViewById(1002).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1003).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1005).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1006).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1015).setOnTouchListener(
					new DegMinFieldsLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1016).setOnTouchListener(
					new DegMinFieldsLockTouchListener(GetCoordinates.this));
			break;

		case 1:
			LinearLayout coordLatDec = new LinearLayout(this);
			// Decimal layout uses fewer ids: longitude's spinner is 1003 and its value field 1004,
			// which readCoordinatesInput case 1 reads back.
			Spinner lat2_spinner = createSpinner(new String[] { "N", "S" }, 1001);
			lat2_spinner.setSelection(latitude >= 0 ? 0 : 1);
			lat2_spinner.setOnItemSelectedListener(new LatitudeSignToggleListener(GetCoordinates.this));
			coordLatDec.addView(lat2_spinner);
			// A single decimal field holds the whole absolute latitude, written with 6 as the
			// second formatDouble argument.
			coordLatDec.addView(createEditText(StreamUtils.formatDouble(_lat, 6, 2), true, 1002, true, false));
			coordLatDec.addView(createTextView("°", true));

			LinearLayout coordLonDec = new LinearLayout(this);
			Spinner lon2_spinner = createSpinner(new String[] { "E", "W" }, 1003);
			lon2_spinner.setSelection(longitude >= 0 ? 0 : 1);
			lon2_spinner.setOnItemSelectedListener(new LongitudeSignToggleListener(GetCoordinates.this));
			coordLonDec.addView(lon2_spinner);
			coordLonDec.addView(createEditText(StreamUtils.formatDouble(_lon, 6, 3), true, 1004, true, false));
			coordLonDec.addView(createTextView("°", true));

			// azimuth label
			LinearLayout linearAzimuth2 = new LinearLayout(this);
			linearAzimuth2.addView(createTextView(getText(R.string.azimuth).toString(), true));

			// azimuth and distance container
			LinearLayout linearAzimuthEdits2 = new LinearLayout(this);
			linearAzimuthEdits2.setOrientation(LinearLayout.VERTICAL);

			// azimuth fields
			LinearLayout linearAzimuth2Edits = new LinearLayout(this);
			linearAzimuth2Edits.addView(createEditText(	StreamUtils.formatDouble(azimuth, 2, 3), true, 1015, true, false));
			linearAzimuth2Edits.addView(createTextView("°", true));

			// distance fields
			LinearLayout linearDistance2 = new LinearLayout(this);
			linearDistance2.addView(createTextView(getText(R.string.distance).toString(), true));

			// distance fields
			LinearLayout linearDistance2Edits = new LinearLayout(this);
			linearDistance2Edits.addView(createEditText(StreamUtils.formatDouble(distance, 3, 5), true, 1016, true, false));
			linearDistance2Edits.addView(createTextView("km", true));

			// calulate position button
			LinearLayout linearConfirm = new LinearLayout(this);
			linearConfirm.setOrientation(LinearLayout.HORIZONTAL);
			Button okButtonDec = new Button(this);
			okButtonDec.setText(ResourceStrings.getString2(R.string.recount));
			okButtonDec.setTextSize(15);
			// This recount button is wired to CoordinatesConfirmListener, a different listener
			// class from the ones on the other formats' recount buttons.
			okButtonDec.setOnClickListener(new CoordinatesConfirmListener(GetCoordinates.this));
			LinearLayout.LayoutParams buttonParamsDec = new LinearLayout.LayoutParams(	110, LinearLayout.LayoutParams.FILL_PARENT);
			okButtonDec.setLayoutParams(buttonParamsDec);
			linearConfirm.addView(okButtonDec);

			linearAzimuthEdits2.addView(linearAzimuth2);
			linearAzimuthEdits2.addView(linearAzimuth2Edits);
			linearAzimuthEdits2.addView(linearDistance2);
			linearAzimuthEdits2.addView(linearDistance2Edits);
			linearAzimuthEdits2.setGravity(Gravity.CENTER_HORIZONTAL);
			linearAzimuthEdits2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT));
			linearConfirm.addView(linearAzimuthEdits2);

			// add all to layout
			coordinatesContainer.addView(coordLatDec);
			// Rows are added lat, lon, then the recount row below, which must all be in place
			// before the findViewById calls further down.
			coordinatesContainer.addView(coordLonDec);

			// hide controlls if we are still on main menu page
			if (getFromMainMenu())
				linearConfirm.setVisibility(View.GONE);

			coordinatesContainer.addView(linearConfirm);

			// lock entered values
			coordinatesContainer.findViewById(1002).setOnTouchListener(
					new DisableDistanceFieldsTouchListener(
							GetCoordinates.this));
			coordinatesContainer.findViewById(1004).setOnTouchListener(
					new DisableBearingFieldsTouchListener(
							GetCoordinates.this));
			coordinatesContainer.findViewById(1015).setOnTouchListener(
					new CoordinatesTouchListener2(GetCoordinates.this));
			coordinatesContainer.findViewById(1016).setOnTouchListener(
					new CoordinatesTouchListener(GetCoordinates.this));

			break;

		case 2:
			// Degrees-minutes-seconds layout: latitude uses ids 1001 to 1004, longitude 1005 to
			// 1008, and only the seconds fields accept decimals.
			LinearLayout interndalLatitude = new LinearLayout(this);
			Spinner latitude_spinner = createSpinner(new String[] { "N", "S" }, 1001);
			latitude_spinner.setSelection(latitude >= 0 ? 0 : 1);
			latitude_spinner.setOnItemSelectedListener(new LatitudeSignSelectedListener(GetCoordinates.this));
			interndalLatitude.addView(latitude_spinner);
			interndalLatitude.addView(createEditText(StreamUtils.formatDouble(Math.floor(_lat), 0, 2), true, 1002, false, false));
			interndalLatitude.addView(createTextView("°", true));
			// Example: _lat 50.2525 gives whole degrees 50, fraction 0.2525 * 60 = 15.15, so
			// minutes 15 and seconds (15.15 - 15) * 60 = 9.
			double tempLat = Math.floor((_lat - Math.floor(_lat)) * 60);
			interndalLatitude.addView(createEditText(StreamUtils.formatDouble(tempLat, 0, 2), true, 1003, false, false));
			interndalLatitude.addView(createTextView("'", true));
			interndalLatitude.addView(createEditText(StreamUtils.formatDouble(((_lat - Math.floor(_lat)) * 60 - tempLat) * 60, 3, 2), true, 1004, true, false));
			interndalLatitude.addView(createTextView("''", true));
			coordinatesContainer.addView(interndalLatitude);

			LinearLayout interndalLongitude = new LinearLayout(this);
			Spinner longitude_spinner = createSpinner(new String[] { "E", "W" }, 1005);
			longitude_spinner.setSelection(longitude >= 0 ? 0 : 1);
			longitude_spinner.setOnItemSelectedListener(new LongitudeSignSelectedListener(GetCoordinates.this));
			interndalLongitude.addView(longitude_spinner);
			// Longitude degrees use 3 as the last formatDouble argument where latitude uses 2, as
			// in the other formats.
			interndalLongitude.addView(createEditText(StreamUtils.formatDouble(Math.floor(_lon), 0, 3), true, 1006, false, false));
			interndalLongitude.addView(createTextView("°", true));
			double tempLon = Math.floor((_lon - Math.floor(_lon)) * 60);
			interndalLongitude.addView(createEditText(StreamUtils.formatDouble(tempLon, 0, 2), true, 1007, false, false));
			interndalLongitude.addView(createTextView("'", true));
			interndalLongitude.addView(createEditText(StreamUtils.formatDouble(((_lon - Math.floor(_lon)) * 60 - tempLon) * 60, 3, 2), true, 1008, true, false));
			interndalLongitude.addView(createTextView("''", true));
			coordinatesContainer.addView(interndalLongitude);

			// online count button
			LinearLayout linearOnlineDMS = new LinearLayout(this);
			linearOnlineDMS.setOrientation(LinearLayout.HORIZONTAL);

			// calulate position button
			Button okButtonDMS = new Button(this);
			okButtonDMS.setText(ResourceStrings.getString2(R.string.recount));
			okButtonDMS.setTextSize(15);
			okButtonDMS.setOnClickListener(new ApplyDmsClickListener(GetCoordinates.this));
			LinearLayout.LayoutParams buttonParamsDMS = new LinearLayout.LayoutParams(	110, LinearLayout.LayoutParams.FILL_PARENT);
			okButtonDMS.setLayoutParams(buttonParamsDMS);
			linearOnlineDMS.addView(okButtonDMS);

			// azimuth label
			LinearLayout linearAzimuthDMS = new LinearLayout(this);
			linearAzimuthDMS.addView(createTextView(getText(R.string.azimuth).toString(), true));

			// azimuth fields
			LinearLayout linearAzimuthDMSEdits = new LinearLayout(this);
			linearAzimuthDMSEdits.addView(createEditText(	StreamUtils.formatDouble(azimuth, 2, 3), true, 1015, true, false));
			linearAzimuthDMSEdits.addView(createTextView("°", true));

			// distance fields
			LinearLayout linearDistanceDMS = new LinearLayout(this);
			linearDistanceDMS.addView(createTextView(getText(R.string.distance).toString(), true));

			// distance fields
			LinearLayout linearDistanceDMSEdits = new LinearLayout(this);
			linearDistanceDMSEdits.addView(createEditText(StreamUtils.formatDouble(distance, 3, 5), true, 1016, true, false));
			linearDistanceDMSEdits.addView(createTextView("km", true));

			LinearLayout linearAzimuthAndDistanceDMS = new LinearLayout(this);
			linearAzimuthAndDistanceDMS.setOrientation(LinearLayout.VERTICAL);
			linearAzimuthAndDistanceDMS.addView(linearAzimuthDMS);
			linearAzimuthAndDistanceDMS.addView(linearAzimuthDMSEdits);
			linearAzimuthAndDistanceDMS.addView(linearDistanceDMS);
			linearAzimuthAndDistanceDMS.addView(linearDistanceDMSEdits);
			linearAzimuthAndDistanceDMS.setGravity(Gravity.CENTER_HORIZONTAL);
			linearAzimuthAndDistanceDMS.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT));
			linearOnlineDMS.addView(linearAzimuthAndDistanceDMS);

			// hide controlls if we are still on main menu page
			if (getFromMainMenu())
				linearOnlineDMS.setVisibility(View.GONE);

			// As in case 0, the hidden row stays in the hierarchy so ids 1015 and 1016 can still
			// be read.
			coordinatesContainer.addView(linearOnlineDMS);

			// locks
			coordinatesContainer.findViewById(1002).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1003).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1004).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1006).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1007).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1008).setOnTouchListener(
					new BearingLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1015).setOnTouchListener(
					new DmsFieldsLockTouchListener(GetCoordinates.this));
			coordinatesContainer.findViewById(1016).setOnTouchListener(
					new DisableFieldsTouchListener(GetCoordinates.this));

			break;

		case 3:
			CoordConfig utmConfig = new CoordConfig();
			utmConfig.setSystem(CoordSystems.UTM);
			// Truncates 30 + (lon + 3) / 6 and bumps the zone when the dropped fraction exceeds
			// 0.5. Example: lon 14.4 gives 32.9, so int 32 then 33; lon 10 gives 32.17, which
			// stays 32.
			int zone = (int) (30d + (longitude + 3) / 6d);
			if ((30d + (longitude+3) / 6d) - zone > 0.5d)
				zone++; 
			utmConfig.setZone(zone);

			// The X/Y shown come from the UTM projection of the computed zone, which also sets
			// the zone spinner.
			PointDouble pos = FileMapLayer.locationToGeo(
					utmConfig, latitude, longitude);

			LinearLayout linearX = new LinearLayout(this);
			linearX.addView(createTextView("X", true));
			linearX.addView(createEditText(StreamUtils.formatDouble(pos.x, 3, 2), true, 1001, true, false));
			linearX.addView(createTextView("m", true));
			coordinatesContainer.addView(linearX);

			LinearLayout linearY = new LinearLayout(this);
			linearY.addView(createTextView("Y", true));
			linearY.addView(createEditText(StreamUtils.formatDouble(pos.y, 3, 2), true, 1002, true, false));
			linearY.addView(createTextView("m", true));
			coordinatesContainer.addView(linearY);

			LinearLayout linearZone = new LinearLayout(this);
			linearZone.addView(createTextView(ResourceStrings.getString2(R.string.zone), true));

			ArrayList<String> zonas = new ArrayList<String>();
			// Zone labels run from 1 to 60, so zone n sits at spinner index n - 1;
			// readCoordinatesInput parses the selected label back into the zone number.
			for (int i = 0; i < 60; i++) {
				zonas.add(StreamUtils.formatDouble(i + 1, 0, 2));
			}

			String[] itemArrays = new String[zonas.size()];
			zonas.toArray(itemArrays);

			Spinner zoneSpinner = createSpinner(itemArrays, 1003);
			zoneSpinner.setSelection(zone - 1);
			linearZone.addView(zoneSpinner);
			coordinatesContainer.addView(linearZone);

			break;

		case 4: // S-42 system
			// S-42 needs no zone here; project() is applied to a point whose x is longitude and y
			// is latitude.
			CoordConfig s42Config = new CoordConfig();
			s42Config.setSystem(CoordSystems.S42);

			PointDouble SPos2 = new PointDouble(longitude, latitude);
			PointDouble pos2 = new PointDouble();
			// The PointDouble allocated on the line above is replaced by project()'s return value.
			pos2 = s42Config.project(SPos2);

			LinearLayout linearS42X = new LinearLayout(this);
			linearS42X.addView(createTextView("X", true));
			linearS42X.addView(createEditText(StreamUtils.formatDouble(pos2.x, 3, 2), true, 1001, true, false));
			linearS42X.addView(createTextView("m", true));
			coordinatesContainer.addView(linearS42X);

			LinearLayout linearS42Y = new LinearLayout(this);
			linearS42Y.addView(createTextView("Y", true));
			linearS42Y.addView(createEditText(StreamUtils.formatDouble(pos2.y, 3, 2), true, 1002, true, false));
			linearS42Y.addView(createTextView("m", true));
			coordinatesContainer.addView(linearS42Y);

			break;
			
		case 5:
			LinearLayout linearInfoX = new LinearLayout(this);
			// Both inputs start empty and are not prefilled from latitude or longitude.
			linearInfoX.addView(createEditText("", true, 1001, true, false));
			linearInfoX.addView(createTextView("m", true));
			coordinatesContainer.addView(linearInfoX);

			LinearLayout linearInfoY = new LinearLayout(this);
			linearInfoY.addView(createEditText("", true, 1002, true, false));
			linearInfoY.addView(createTextView("m", true));
			coordinatesContainer.addView(linearInfoY);

			break;

		// Any other index leaves the container empty, since it was cleared above.
		default: // nothing
			break;
		}
	}

	/**
	 * Reads the inputs of the current formatIndex back into the state fields. The ids must match
	 * what updateCoordinatesView built for the same index. Any parse error or missing view is
	 * caught and logged, leaving latitude and longitude unchanged. It does not redraw the view.
	 */
	final void readCoordinatesInput() {
		try {
			switch (formatIndex) {
			case 0:
				Spinner latSpinner = (Spinner) coordinatesContainer.findViewById(1001);
				EditText latDegree = (EditText) coordinatesContainer.findViewById(1002);
				EditText latMinute = (EditText) coordinatesContainer.findViewById(1003);
				Spinner lonSpinner = (Spinner) coordinatesContainer.findViewById(1004);
				EditText lonDegree = (EditText) coordinatesContainer.findViewById(1005);
				EditText lonMinute = (EditText) coordinatesContainer.findViewById(1006);
				EditText azimuthDegree = (EditText) coordinatesContainer.findViewById(1015);
				EditText distanceKm = (EditText) coordinatesContainer.findViewById(1016);

				// Azimuth is assigned before distance and the coordinates are parsed, so an empty
				// or bad distance leaves the new azimuth stored while the rest stays as before.
				azimuth = Double.parseDouble(azimuthDegree.getText().toString());
				distance = Double.parseDouble(distanceKm.getText().toString());

				// The spinner letter and field texts are joined with spaces, so N, 50 and 30.0
				// become "N 50 30.0" for parseCoordinate.
				setLatLon2(
						StreamUtils.parseCoordinate(latSpinner.getSelectedItem() + " "
								+ latDegree.getText().toString()
								+ " " + latMinute.getText().toString()),
						StreamUtils.parseCoordinate(lonSpinner.getSelectedItem() + " "
								+ lonDegree.getText().toString()
								+ " " + lonMinute.getText().toString()),
						azimuth, distance);
				break;

			case 1:
				Spinner latSpinnerDec = (Spinner) coordinatesContainer.findViewById(1001);
				EditText latDecDegree = (EditText) coordinatesContainer.findViewById(1002);
				Spinner lonSpinnerDec = (Spinner) coordinatesContainer.findViewById(1003);
				EditText lonDecDegree = (EditText) coordinatesContainer.findViewById(1004);
				EditText azimuthDegreeDec = (EditText) coordinatesContainer.findViewById(1015);
				EditText distanceKmDec = (EditText) coordinatesContainer.findViewById(1016);

				azimuth = Double.parseDouble(azimuthDegreeDec.getText().toString());
				distance = Double.parseDouble(distanceKmDec.getText().toString());

				// Decimal format sends only the hemisphere letter and one value, e.g. "E 14.4".
				setLatLon2(
						StreamUtils.parseCoordinate(latSpinnerDec.getSelectedItem() + " "
								+ latDecDegree.getText().toString()),
						StreamUtils.parseCoordinate(lonSpinnerDec.getSelectedItem() + " "
								+ lonDecDegree.getText().toString()),
						azimuth, distance);
				break;

			case 2:
				Spinner latSpinnerDMS = (Spinner) coordinatesContainer.findViewById(1001);
				EditText latDegreeDMS = (EditText) coordinatesContainer.findViewById(1002);
				EditText latMinuteDMS = (EditText) coordinatesContainer.findViewById(1003);
				EditText latSecondsDMS = (EditText) coordinatesContainer.findViewById(1004);
				Spinner lonSpinnerDMS = (Spinner) coordinatesContainer.findViewById(1005);
				EditText lonDegreeDMS = (EditText) coordinatesContainer.findViewById(1006);
				EditText lonMinuteDMS = (EditText) coordinatesContainer.findViewById(1007);
				EditText lonSecondDMS = (EditText) coordinatesContainer.findViewById(1008);
				EditText azimuthDegreeDMS = (EditText) coordinatesContainer.findViewById(1015);
				EditText distanceKmDMS = (EditText) coordinatesContainer.findViewById(1016);

				azimuth = Double.parseDouble(azimuthDegreeDMS.getText().toString());
				distance = Double.parseDouble(distanceKmDMS.getText().toString());

				// Builds four space-separated parts, e.g. "N 50 15 9.0", from the hemisphere
				// letter and the degree, minute and second fields.
				setLatLon2(
						StreamUtils.parseCoordinate(latSpinnerDMS.getSelectedItem() + " "
								+ latDegreeDMS.getText().toString()
								+ " " + latMinuteDMS.getText().toString()
								+ " " + latSecondsDMS.getText().toString()),
						StreamUtils.parseCoordinate(lonSpinnerDMS.getSelectedItem() + " "
								+ lonDegreeDMS.getText().toString()
								+ " " + lonMinuteDMS.getText().toString()
								+ " " + lonSecondDMS.getText().toString()),
						azimuth, distance);
				break;

			case 3: // UTM
				EditText utmX = (EditText) coordinatesContainer.findViewById(1001);
				EditText utmY = (EditText) coordinatesContainer.findViewById(1002);
				Spinner utmZone = (Spinner) coordinatesContainer.findViewById(1003);

				PointDouble utmPoint = new PointDouble(StreamUtils.parseDouble(utmX.getText().toString()),
						StreamUtils.parseDouble(utmY.getText().toString()));
				PointDouble latLonPoint = new PointDouble();

				CoordConfig UTM = new CoordConfig();
				UTM.setSystem(CoordSystems.UTM);
				// The zone comes from the selected spinner label, not from longitude, so a
				// user-chosen zone takes effect.
				UTM.setZone(StreamUtils.parseInt(utmZone.getSelectedItem()));

				// transform writes into latLonPoint with x as longitude and y as latitude; azimuth
				// and distance are passed through with their current values because UTM has no
				// such fields.
				UTM.transform(utmPoint, latLonPoint);
				setLatLon2(latLonPoint.y, latLonPoint.x, azimuth, distance);
				break;

			case 4: // S-42 system
				// Field 1001 is the one filled from the projected x value, which is why its x goes
				// first into the PointDouble.
				EditText gSNSS42Lon = (EditText) coordinatesContainer.findViewById(1001);
				EditText gSNSS42Lat = (EditText) coordinatesContainer.findViewById(1002);

				PointDouble gSPointS42NSS = new PointDouble(StreamUtils.parseDouble(gSNSS42Lon.getText().toString()),
						StreamUtils.parseDouble(gSNSS42Lat.getText().toString()));
				PointDouble latLonS42NSS = new PointDouble();

				CoordConfig gS42NSS = new CoordConfig();
				gS42NSS.setSystem(CoordSystems.S42);

				gS42NSS.transform(gSPointS42NSS, latLonS42NSS);
				setLatLon2(latLonS42NSS.y, latLonS42NSS.x, azimuth, distance);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// The exception is swallowed after logging, so the caller sees no failure; only the
			// fields assigned before the error hold new values.
			Logger.error(logTag, "getCoordinates(), last:" + formatIndex, e);
		}
	}

	/**
	 * Set in onCreate before buildLayout and updateCoordinatesView, which decide from it whether
	 * to hide the recount rows.
	 */
	public void setFromMainMenu(boolean isFromMainMenu) {
		fromMainMenu = isFromMainMenu;
	}

	public boolean getFromMainMenu() {
		return fromMainMenu;
	}

	// ===========================================================
	// Override routine
	// ===========================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both flags default to false when the intent lacks them, which is the setting without a
		// name field or S-42.
		boolean isAddName = getIntent().getBooleanExtra("addName", false);
		boolean isFromMainMenu = getIntent().getBooleanExtra(
				"fromMainMenu", false);

		setFromMainMenu(isFromMainMenu);

		// The list is rebuilt on every create and must be filled before buildLayout, whose spinner
		// adapter wraps it.
		coordinateFormats = new ArrayList();
		coordinateFormats.add("WGS (x° x.x')");
		coordinateFormats.add("WGS (x.x°)");
		coordinateFormats.add("WGS (x° x' x.x'')");
		coordinateFormats.add("UTM");
		if (isFromMainMenu) {
			coordinateFormats.add("S-42");
		}

		buildLayout(isAddName, isFromMainMenu);

		// getDoubleExtra's default argument is evaluated before the call, so the last known
		// location is fetched, and must be non-null, even when the intent carries "lat" and "lon".
		latitude = getIntent().getDoubleExtra("lat", AppContext.getLocationState().getLastLocation().getLatitude());
		longitude = getIntent().getDoubleExtra("lon", AppContext.getLocationState().getLastLocation().getLongitude());
		// Called only after latitude and longitude are set, since it renders from them.
		updateCoordinatesView();

		// Ids 10002 to 10004 are looked up in the content view set by buildLayout, so that call
		// must come first.
		Button btnConfirm = (Button) findViewById(10002);
		String btnConfirmText = getIntent().getStringExtra("okLabel");
		// With no "okLabel" extra, the confirm button falls back to the move string.
		btnConfirm.setText(btnConfirmText == null ? ResourceStrings.getString2(R.string.move) : btnConfirmText);
		btnConfirm.setOnClickListener(new CoordinatesConfirmListener2(GetCoordinates.this, isFromMainMenu, isAddName));

		Button btnConfirmOnMap = (Button) findViewById(10003);
		btnConfirmOnMap.setText(ResourceStrings.getString2(R.string.map));
		btnConfirmOnMap.setOnClickListener(new ConfirmLocationClickListener(GetCoordinates.this, isAddName));
		// The map button is shown only when the screen is opened from the main menu; otherwise it
		// is removed from layout with GONE.
		if (isFromMainMenu) {
			btnConfirmOnMap.setVisibility(View.VISIBLE);
		} else {
			btnConfirmOnMap.setVisibility(View.GONE);
		}

		// The cancel button's listener gets only the activity, while the confirm listeners also
		// get the menu and name flags.
		Button btnCancel = (Button) findViewById(10004);
		btnCancel.setText(ResourceStrings.getString2(R.string.cancel));
		btnCancel.setOnClickListener(new CancelClickListener(GetCoordinates.this));
	}
}
