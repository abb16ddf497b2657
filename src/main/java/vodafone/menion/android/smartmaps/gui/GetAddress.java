/*
 * Presents an address search screen and turns the XML geocoding response into a list of Waypoints.
 * onCreate builds the view, reads the type and preset extras, configures the provider spinner and
 * loads the saved query history as autocomplete suggestions. onResponse parses the HTTP body into
 * the static addresses list and then posts message 0 to the handler. finishWithIndex closes the
 * screen with an index, and onDestroy writes the history back to Settings. A preset value starts a
 * search as soon as the screen is created.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class GetAddress extends CustomActivity implements ResponseListener {

	// LOG TAG
	static String logTag = "GetAddress";

	public static String typeExtra = "type";
	public static String valueExtra = "value";

	private String[] providers = new String[] { "SmartMaps", "Google" };

	/**
	 * Static list that onCreate resets to empty and onResponse replaces with each parse result,
	 * just before the handler is sent message 0.
	 */
	static ArrayList<Waypoint> addresses;

	private LinearLayout layout;
	Spinner providerSpinner;
	AutoCompleteTextView addressInput;
	/**
	 * Holds IconedListItem entries, oldest first. Loaded entries are inserted at the front and
	 * newly typed text is appended at the end, which is the order onDestroy relies on.
	 */
	ArrayList suggestions;
	Handler handler;
	Thread searchThread;
	ProgressDialog progressDialog;

	private int addressType;
	private String presetValue;
	
	public GetAddress() {
		super();

		// Created in the constructor, so it already exists by the time onResponse posts to it.
		handler = new AddressResultHandler(this);
	}

	/**
	 * Returns the given index under the "index" extra with RESULT_OK and closes the activity.
	 */
	void finishWithIndex(int index) {
		Intent result = new Intent();
		result.putExtra("index", index);
		setResult(RESULT_OK, result);

		finish();
	}

	/**
	 * Linear scan that ignores case, so "Main St" and "main st" count as the same suggestion.
	 */
	private boolean hasSuggestion(String item) {
		boolean hasItem = false;

		for (Iterator iIterator = suggestions.iterator(); iIterator.hasNext();) {
			IconedListItem listItem = (IconedListItem) iIterator.next();

			if (listItem.getTitle().equalsIgnoreCase(item)) {
				hasItem = true;
				break;
			}
		}

		return hasItem;
	}

	/**
	 * Reads the XML as a stream. A result start tag creates a Waypoint located at its x/y
	 * attributes (x as latitude, y as longitude). Child tags fill the local fields, and the result
	 * end tag turns them into the name and parameters of that Waypoint. Parsing stops at the
	 * geoCodingResults end tag. On any exception the error is logged and the Waypoints parsed so
	 * far are returned.
	 */
	private ArrayList parseResult2(String data) {
		ArrayList parsedAddresses = new ArrayList();
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(data));
			int eventType = xpp.nextToken();
			String tagName = "";
			String street = "";
			String house = "";
			String city = "";
			String part = "";
			String country = "";
			String district = "";
			String zipCode = "";
			String state = "";

			double x = 0;
			double y = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = xpp.getName();

						if (tagName.equalsIgnoreCase("result")) {
							// The Waypoint is added at the start tag so the matching end tag can
							// take it as the last list element.
							Waypoint waypoint = new Waypoint("");

							x = StreamUtils.parseDouble(xpp.getAttributeValue(null, "x"));
							y = StreamUtils.parseDouble(xpp.getAttributeValue(null, "y"));

							Location l = new Location(logTag);
							l.setLatitude(x);
							l.setLongitude(y);
							waypoint.setLocation(l, true);

							parsedAddresses.add(waypoint);

							// Cleared for each result so values from the previous result do not
							// carry over into this one.
							street = "";
							house = "";
							city = "";
							part = "";
							country = "";
							district = "";
							zipCode = "";
							state = "";
						} else if (tagName.equalsIgnoreCase("city")) {
							city = xpp.nextText();
						} else if (tagName.equalsIgnoreCase("state")) {
							state = xpp.nextText();
						} else if (tagName.equalsIgnoreCase("part")) {
							part = xpp.nextText();
						} else if (tagName.equalsIgnoreCase("street")) {
							street = xpp.nextText();
						} else if (tagName.equalsIgnoreCase("cp")) {
							house = xpp.nextText();
						} else if (tagName.equalsIgnoreCase("co")) {
							country = xpp.nextText();
						} else if (tagName.equalsIgnoreCase("district")) {
							district = xpp.nextText();
						} else if (tagName.equalsIgnoreCase("zipcode")) {
							zipCode = xpp.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = xpp.getName();

						if (tagName.equalsIgnoreCase("geoCodingResults")) {
							return parsedAddresses;
						} else if (tagName.equalsIgnoreCase("result")) {
							// Takes the Waypoint that was added by the matching result start tag.
							Waypoint wp = (Waypoint) parsedAddresses.get(parsedAddresses.size() - 1);

							// Name example: street "Main", cp "12", co "3" gives "Main 12/3"; with
							// only cp it gives "Main 12"; with neither it is just the street.
							String n = street;
							if (house.length() > 0 && country.length() > 0)
								n += " " + house + "/" + country;
							else if (house.length() > 0)
								n += " " + house;
							else if (country.length() > 0)
								n += " " + country;

							wp.setName(n);
							wp.addParameter2(n, 16);

							// City example: city "Brno" with district "Center" gives "Brno
							// (Center)". Without a city, the district is used alone, or else the
							// part.
							String c = city;
							if (c.length() > 0) {
								if (district.length() > 0)
									c += " (" + district + ")";
								else if (part.length() > 0)
									c += " (" + part + ")";
							} else {
								if (district.length() > 0)
									c = district;
								else if (part.length() > 0)
									c = part;
							}
							wp.addParameter2(c, 17);

							wp.addParameter2(state, 18);

							wp.addParameter2(zipCode, 19);
							
							Logger.debug(logTag, "addResult:" + street + ", " 
									+ country + ", " + house + ", " + part + ", " + city + ", " + district
									+ ", " + state + ", " + zipCode);
						}

						break;
				}

				eventType = xpp.nextToken();
			}
		} catch (Exception e) {
			Logger.error(logTag, "parseResult(" + data + ")", e);
		}

		return parsedAddresses;
	}

	/**
	 * Builds a vertical stack of caption, provider spinner, address input and button bar. All of
	 * them share one LayoutParams with 5dp margins. onCreate later finds the bar's buttons by id,
	 * so the bar must be added here.
	 */
	private View buildView() {
		LinearLayout.LayoutParams layoutParams;

		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F),
				(int) StreamUtils.dpToPx(5.0F), (int) StreamUtils.dpToPx(5.0F));

		TextView captionTextView = new TextView(this);
		captionTextView.setText(ResourceStrings.getString2(R.string.find_address));
		captionTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		captionTextView.setLayoutParams(layoutParams);
		captionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(captionTextView);

		providerSpinner = new Spinner(this);
		providerSpinner.setLayoutParams(layoutParams);
		layout.addView(providerSpinner);

		addressInput = new AutoCompleteTextView(this);
		addressInput.setHint(ResourceStrings.getString2(R.string.address));
		addressInput.setLayoutParams(layoutParams);

		layout.addView(addressInput);

		layout.addView(GuiDialogs.createButtonBar(this));

		return layout;
	}

	/**
	 * Appends the current input text if it is not already present, ignoring case, then installs a
	 * new adapter over the whole list. In onCreate the input is still empty, so an empty-titled
	 * item can be added; onDestroy skips such items when saving.
	 */
	final void updateSuggestions() {
		String address = addressInput.getText().toString();
		if (!hasSuggestion(address)) {
			suggestions.add(new IconedListItem(address));
		}

		IconedListItem[] array = new IconedListItem[suggestions.size()];
		suggestions.toArray(array);

		IconedListAdapter dataAdapter = new IconedListAdapter(this, suggestions, addressInput, true);

		addressInput.setAdapter(dataAdapter);
	}

	@Override
	public void onResponse(HttpRequest request) {
		// Does nothing unless a progress dialog is still set, so a response that arrives after the
		// dialog is cleared is ignored. Errors while dismissing are swallowed so that parsing
		// still runs.
		if (progressDialog != null) {
			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
			}

			if (request.getBody() != null) {
				String response = new String(request.getBody());
				addresses = parseResult2(response);

				// The parsed list is handed on through the handler as message 0 instead of being
				// used here.
				handler.sendEmptyMessage(0);
			} else {
				NotificationHelper.showToastShort(ResourceStrings.getString2(R.string.qei_no_address_founded));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(buildView());

		// Type 0 shows the spinner, preselected from the setting, with a selection listener. Type
		// 2 preselects the second provider and type 1 the first. Any nonzero type hides the
		// spinner, and other nonzero values keep the default selection.
		addressType = getIntent().getIntExtra(GetAddress.typeExtra, 0);
		presetValue = getIntent().getStringExtra(GetAddress.valueExtra);

		addresses = new ArrayList();

		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, providers);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		providerSpinner.setAdapter(adapter);

		if (addressType == 0) {
			boolean defaultGoogle = Settings.getBoolean("KEY_B_GOOGLE_DEFAULT_ADDRESS_SEARCH", false);
			providerSpinner.setSelection(defaultGoogle ? 1 : 0);
			providerSpinner.setOnItemSelectedListener(new GoogleAddressSearchSelectListener(this));
		} else {
			if (addressType == 2) {
				providerSpinner.setSelection(1);
			} else if (addressType == 1) {
				providerSpinner.setSelection(0);
			}

			providerSpinner.setVisibility(View.GONE);
		}

		// The history is stored semicolon-separated, newest first. Inserting each token at index 0
		// reverses it: "c;b;a" becomes [a, b, c], with the newest entry last. Duplicates are
		// dropped.
		String suggestionsCsv = Settings.getString("KEY_S_SEARCH_ADDRESS_SUGGESTIONS", "");
		suggestions = new ArrayList();
		StringTokenizer sToken = new StringTokenizer(suggestionsCsv, ";");
		while (sToken.hasMoreTokens()) {
			String item = sToken.nextToken();

			if (item != null && item.length() > 0) {
				if (!hasSuggestion(item))
					suggestions.add(0, new IconedListItem(item));
			}
		}

		// Suggestions appear after a single typed character.
		addressInput.setThreshold(1);
		addressInput.setTextColor(Color.BLACK);

		updateSuggestions();

		Button okButton = (Button) findViewById(10002);
		okButton.setText(ResourceStrings.getString2(R.string.search));
		okButton.setOnClickListener(new AddressSearchClickListener(this));

		Button dButton = (Button) findViewById(10003);
		dButton.setVisibility(View.GONE);

		Button cancelButton = (Button) findViewById(10004);
		cancelButton.setText(ResourceStrings.getString2(R.string.cancel));
		cancelButton.setOnClickListener(new GetAddressCancelListener(this));

		// A preset value is searched at once by clicking the search button programmatically.
		if (presetValue != null) {
			addressInput.setText(presetValue);

			okButton.performClick();
		}
	}

	@Override
	public void onDestroy() {
		// Walks from the newest entry backwards. With 150 entries, i runs from 149 down to 50, so
		// 100 titles are written newest first, matching the order onCreate expects.
		StringBuffer sb = new StringBuffer();

		// store at most the last 100 suggestions, newest first
		for (int i = suggestions.size() - 1, j = Math.max(suggestions.size() - 100, 0); i >= j; --i) {
			IconedListItem li = (IconedListItem) suggestions.get(i);
			String title = li.getTitle();
			if (title != null && title.length() > 0) {
				sb.append(title);
				sb.append(";");
			}
		}

		Settings.setString("KEY_S_SEARCH_ADDRESS_SUGGESTIONS", sb.toString());

		// The history is saved before the superclass teardown.
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
