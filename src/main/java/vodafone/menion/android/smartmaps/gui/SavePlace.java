/*
 * Form screen for entering a place as name, info, latitude, longitude, address fields and contact
 * fields, with collapsible address and contact sections. onCreate fills the eleven text fields
 * from the first source present: the static pendingPlace (first creation only), a saved Bundle,
 * the intent's "lat"/"lon" extras, or the map center. pendingPlace is converted into the same
 * "values"/"address"/"pim" Bundle that onSaveInstanceState writes, so one restore branch serves
 * both. Button clicks go to listener objects built with this activity. searchCoordinates runs a
 * reverse-geocode task on a new thread behind a cancellable progress dialog. onDestroy clears
 * pendingPlace.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class SavePlace extends CustomActivity {

	/**
	 * Log tag for the Logger calls in onActivityResult and onCreate.
	 */
	static String TAG = 							"SavePlace";
	
	/**
	 * Static hand-over slot shared by every instance of this activity. onCreate prefills the form
	 * from it only when there is no saved state, and onDestroy resets it to null.
	 */
	public static Waypoint pendingPlace = 			null;
    
	
    EditText editName;
    EditText editInfo;
    EditText editLatitude;
    EditText editLongitude;
    EditText editStreet;
    EditText editCity;
    EditText editPostCode;
    EditText editRegion;
    EditText editPhone;
    EditText editEmail;
    private EditText editUrl;
    
    private Button okButton;
    private Button cancelButton;
    private Button addressButton;
    private Button editCoordinatesButton;
    private ImageButton showAddressButton;
    private ImageButton showPimButton;
    
    LinearLayout addressLayout;
    LinearLayout pimLayout;
    
    private RelativeLayout mainLayout;
    
    /**
     * Both are replaced on each searchCoordinates call. Earlier dialog and thread references are
     * overwritten, not stopped.
     */
    ProgressDialog progressDialog;
    Thread searchThread;

    /**
     * No separator is inserted after rootDirectory, so the path is rootDirectory immediately
     * followed by "icons/icons.dat". rootDirectory therefore needs a trailing separator.
     */
    public static String getIconsPath() {
		return FileUtils.rootDirectory + "icons/" + "icons" + ".dat";
	}

    /**
     * Swaps the arrow icon to match the state, up when open and down when closed. requestLayout on
     * the root makes the form resize, because GONE removes the section's space as well as hiding
     * it.
     */
    void setAddressExpanded(boolean on) {
        showAddressButton.setImageResource(on ? R.drawable.ic_arrowtop : R.drawable.ic_arrowdown);
        addressLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        mainLayout.requestLayout();
    }

    /**
     * Same as setAddressExpanded, for the contact section. onSaveInstanceState reads this
     * section's visibility back as the "pim" flag.
     */
    void setPimExpanded(boolean on) {
        showPimButton.setImageResource(on ? R.drawable.ic_arrowtop : R.drawable.ic_arrowdown);
        pimLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        mainLayout.requestLayout();
    }

    /**
     * Parses both coordinate fields with GuiDialogs and hands the two doubles to
     * ReverseGeocodeRunnable on a fresh thread. The dialog is indeterminate and cancellable, since
     * both trailing arguments are true.
     */
    final void searchCoordinates() {
    	double lat = GuiDialogs.getCoordinateFromEditText2(editLatitude);
    	double lon = GuiDialogs.getCoordinateFromEditText2(editLongitude);
    	// A latitude or longitude of exactly 0 ends the call with no dialog and no thread. For
    	// example, longitude "0" skips the search even when latitude is 48.1.
    	if (lat == 0 || lon == 0)
    		return;
    	
    	progressDialog = ProgressDialog.show(this,
    			ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.searching), true, true);
    	// The cancel listener is attached before the thread starts, so a back press during the
    	// search always reaches it.
    	progressDialog.setOnCancelListener(new SavePlaceProgressCancelListener(this));
		searchThread = new Thread(new ReverseGeocodeRunnable(this, lat, lon));
    	searchThread.start();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.debug(TAG, "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + intent);	
	    
		// Only a successful result for request code 10103 with a non-null intent is used. Its
		// "lat" and "lon" doubles replace the coordinate fields, and a missing extra becomes 0.0.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 10103 && intent != null) {
				editLatitude.setText(StreamUtils.formatLatitude(intent.getDoubleExtra("lat", 0.0)));
				editLongitude.setText(StreamUtils.formatLongitude(intent.getDoubleExtra("lon", 0.0)));
			}
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_save_place);
        
        mainLayout = (RelativeLayout)findViewById(R.id.layoutSavePlaceRelativeLayoutMain);
        
		// The Waypoint is used only on first creation. After a rotation savedInstanceState is
		// non-null, so the user's edits take precedence over the original place.
		if (pendingPlace != null && savedInstanceState == null){
			// prefill the form from the place handed over by the caller
            Bundle b = new Bundle();
			
            // Only the first entry of each array is used. A null or empty array gives "".
            String memo = pendingPlace.getNotes() != null && pendingPlace.getNotes().length > 0 ? pendingPlace.getNotes()[0] : "";
            String url = pendingPlace.getLinks() != null && pendingPlace.getLinks().length > 0 ? pendingPlace.getLinks()[0] : "";
            String email = pendingPlace.getLogs() != null && pendingPlace.getLogs().length > 0 ? pendingPlace.getLogs()[0] : "";

            // Entries 0 to 10 are read back by position in the restore branch below, so inserting
            // an entry shifts every later field.
            String[] values = {
		            pendingPlace.getName(),
		            pendingPlace.getParameter(Integer.valueOf(11)),
		            StreamUtils.formatLatitude(pendingPlace.getLocation().getLatitude()),
		            StreamUtils.formatLongitude(pendingPlace.getLocation().getLongitude()),
		            pendingPlace.getParameter(Integer.valueOf(16)),
		            pendingPlace.getParameter(Integer.valueOf(17)),
		            pendingPlace.getParameter(Integer.valueOf(19)),
		            pendingPlace.getParameter(Integer.valueOf(18)),
		            memo,
		            url,
		            email
            };
            b.putStringArray("values", values);
            // A prefilled place opens with both sections collapsed.
            b.putBoolean("address", false);
            b.putBoolean("pim", false);
            // Overwriting the parameter lets the single restore branch below handle both a
            // prefilled place and a real saved state.
            savedInstanceState = b;
        }
    	// Any exception while binding views or restoring values is logged and swallowed. The
    	// screen stays open with whatever was set up before the failure.
    	try {
    		
	        editName = (EditText) findViewById(R.id.layoutSavePlaceEditTextName);
	        editName.setHint(ResourceStrings.getString2(R.string.name));
	        editInfo = (EditText) findViewById(R.id.layoutSavePlaceEditTextInfo);
	        editInfo.setHint(ResourceStrings.getString2(R.string.info));
	        editLatitude = (EditText) findViewById(R.id.layoutSavePlaceEditTextLatitude);
	        editLatitude.setHint(ResourceStrings.getString2(R.string.latitude));
	        editLongitude = (EditText) findViewById(R.id.layoutSavePlaceEditTextLongitude);
	        editLongitude.setHint(ResourceStrings.getString2(R.string.longitude));
	        editStreet = (EditText) findViewById(R.id.layoutSavePlaceEditTextStreet);
	        editStreet.setHint(ResourceStrings.getString2(R.string.street));
	        editCity = (EditText) findViewById(R.id.layoutSavePlaceEditTextCity);
	        editCity.setHint(ResourceStrings.getString2(R.string.city));
	        editPostCode = (EditText) findViewById(R.id.layoutSavePlaceEditTextPsc);
	        editPostCode.setHint(ResourceStrings.getString2(R.string.post_code));
	        editRegion = (EditText) findViewById(R.id.layoutSavePlaceEditTextRegion);
	        editRegion.setHint(ResourceStrings.getString2(R.string.region));
	        editPhone = (EditText) findViewById(R.id.layoutSavePlaceEditTextCall);
	        editPhone.setHint(ResourceStrings.getString2(R.string.phone));
	        editEmail = (EditText) findViewById(R.id.layoutSavePlaceEditTextEmail);
	        editEmail.setHint(ResourceStrings.getString2(R.string.email));
	        editUrl = (EditText) findViewById(R.id.layoutSavePlaceEditTextUrl);
	        editUrl.setHint(ResourceStrings.getString2(R.string.url));
	        addressLayout = (LinearLayout) findViewById(R.id.layoutSavePlaceLinearLayoutAddress);
	        pimLayout = (LinearLayout) findViewById(R.id.layoutSavePlaceLinearLayoutPim);
	        
	        showAddressButton = (ImageButton) findViewById(R.id.layoutSavePlaceButtonShowAddress);
	        showAddressButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        showAddressButton.setOnClickListener(new SavePlaceToggleFirstClickListener(this));
	        showPimButton = (ImageButton) findViewById(R.id.layoutSavePlaceButtonShowPim);
	        showPimButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        showPimButton.setOnClickListener(new SavePlaceToggleSecondClickListener(this));
	        addressButton = (Button) findViewById(R.id.layoutSavePlaceButtonAddress);
	        addressButton.setText(ResourceStrings.getString2(R.string.get_address_on_coordinates));
	        addressButton.setOnClickListener(new SavePlaceAddressWarningClickListener(this));
	        
        	editCoordinatesButton = (Button) findViewById(R.id.layoutSavePlaceButtonEditCoordinates);
        	editCoordinatesButton.setText(ResourceStrings.getString2(R.string.edit));
        	editCoordinatesButton.setOnClickListener(new SavePlacePickCoordinatesClickListener(this));
	
	        okButton = (Button) findViewById(R.id.btn_bottom_01);
	        okButton.setText(ResourceStrings.getString2(R.string.ok));
	        okButton.setOnClickListener(new SavePlaceSaveClickListener(this));
	        
	        cancelButton = (Button) findViewById(R.id.btn_bottom_02);
	        cancelButton.setText(ResourceStrings.getString2(R.string.cancel));
	        cancelButton.setOnClickListener(new SavePlaceCancelClickListener(this));
	
	        if (savedInstanceState != null) {
	            // Expects an array of at least 11 entries. A Bundle without "values", or with
	            // fewer entries, throws, and the catch below only logs it.
	            final String[] values = savedInstanceState.getStringArray("values");
	
	            editName.setText(values[0]);
	            editInfo.setText(values[1]);
	            editLatitude.setText(values[2]);
	            editLongitude.setText(values[3]);
	            editStreet.setText(values[4]);
	            editCity.setText(values[5]);
	            editPostCode.setText(values[6]);
	            editRegion.setText(values[7]);
	            editPhone.setText(values[8]);
	            editEmail.setText(values[9]);
	            editUrl.setText(values[10]);
	
	            setAddressExpanded(savedInstanceState.getBoolean("address"));
	            setPimExpanded(savedInstanceState.getBoolean("pim"));
	        } else {
	            final Bundle extras = getIntent().getExtras();
	            // Only "lat" is checked for presence. Both extras are parsed from their toString
	            // form, so any extra type that prints as a number works.
	            if (extras != null && extras.get("lat") != null) {
	                editLatitude.setText(StreamUtils.formatLatitude(Double.parseDouble(extras.get("lat").toString())));
	                editLongitude.setText(StreamUtils.formatLongitude(Double.parseDouble(extras.get("lon").toString())));
	                setAddressExpanded(false);
	                setPimExpanded(false);
	            } else {
	            	// Fallback when there are no extras: the form starts at the current map
	            	// center.
	            	editLatitude.setText(StreamUtils.formatLatitude(AppContext.getMapView().getCenter().getLatitude()));
	            	editLongitude.setText(StreamUtils.formatLongitude(AppContext.getMapView().getCenter().getLongitude()));
	                setAddressExpanded(false);
	                setPimExpanded(false);
	            }
	        }
	        
    	} catch (Exception e) {
    		Logger.error(TAG, "onCreate(), e:" + e.toString());
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Clearing the shared slot means a later launch without a new place does not prefill the
    	// previous one.
    	pendingPlace = null;
    }

    
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pimLayout stays null when onCreate failed before binding it. Then no form state is
        // saved, and the next onCreate falls back to extras or the map center.
        if (pimLayout == null)
            return;
        // Same order and length as the array read back in onCreate.
        final String[] values = {
                editName.getText().toString(), editInfo.getText().toString(), editLatitude.getText().toString(), editLongitude.getText().toString(),
                editStreet.getText().toString(), editCity.getText().toString(), editPostCode.getText().toString(), editRegion.getText().toString(),
                editPhone.getText().toString(), editEmail.getText().toString(), editUrl.getText().toString(),
        };
        outState.putStringArray("values", values);

        // Section flags come from the views' actual visibility, so they match whatever the toggle
        // listeners last set.
        outState.putBoolean("address", addressLayout.getVisibility() == View.VISIBLE);
        outState.putBoolean("pim", pimLayout.getVisibility() == View.VISIBLE);
    }
}
