/*
 * Place form where the position is given as a bearing in degrees and a distance from the current
 * map center, instead of as coordinates. locateFromForm projects that pair over a sphere into the
 * latitude and longitude fields. searchAzimuth passes them to ReverseGeocodeRunnable2 on a
 * background thread behind a cancellable progress dialog. The rest follows the coordinate form: a
 * static pendingPlace or a saved Bundle fills eleven text fields by position, and the address and
 * contact sections toggle. onSaveInstanceState writes the same "values"/"address"/"pim" layout
 * that onCreate reads.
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
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class SavePlaceAzimuth extends CustomActivity {

	/**
	 * Same log tag string as the coordinate form, so both screens log under one tag.
	 */
	static String TAG = 							"SavePlace";
	
	/**
	 * Static hand-over slot shared by all instances. It is read by onCreate only when there is no
	 * saved state and cleared in onDestroy.
	 */
	public static Waypoint pendingPlace = null;

    EditText editName;
    EditText editInfo;
    EditText editAzimuth;
    EditText editDistance;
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
    private ImageButton showAddressButton;
    private ImageButton showPimButton;
    
    LinearLayout addressLayout;
    LinearLayout pimLayout;
    
    private RelativeLayout mainLayout;
    
    /**
     * Replaced on each searchAzimuth call. Older dialog and thread references are overwritten, not
     * stopped.
     */
    ProgressDialog progressDialog;
    Thread searchThread;
    
    /**
     * Set by locateFromForm, for the save button and searchAzimuth. A search starts only when
     * both are non-zero.
     */
    double longitude = 0;
    /**
     * Both values are in degrees. They stay 0 until locateFromForm first runs, and each run
     * overwrites both.
     */
    double latitude = 0;

    /**
     * Arrow up when open, down when closed. requestLayout lets the form resize now that GONE
     * removes the section's space.
     */
    void setAddressExpanded(boolean on) {
        showAddressButton.setImageResource(on ? R.drawable.ic_arrowtop : R.drawable.ic_arrowdown);
        addressLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        mainLayout.requestLayout();
    }

    /**
     * Same as setAddressExpanded, for the contact section whose visibility becomes the saved "pim"
     * flag.
     */
    void setPimExpanded(boolean on) {
        showPimButton.setImageResource(on ? R.drawable.ic_arrowtop : R.drawable.ic_arrowdown);
        pimLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        mainLayout.requestLayout();
    }

    /**
     * Projects a point from the map center by the entered bearing and distance into latitude and
     * longitude.
     */
    final void locateFromForm() {
        // The bearing text is parsed with the coordinate parser and converted from degrees to
        // radians. For example, 90 becomes π/2, pointing east.
        double azimuth2 = StreamUtils.parseCoordinate(editAzimuth.getText().toString()) * Math.PI / 180;

		double distance = StreamUtils.parseCoordinate(editDistance.getText().toString());

        double brng, lat1, lon1;
        // Dividing by the radius turns the distance into an angle in radians. For example, 10
        // gives about 0.00157.
        distance = distance / 6371.01;	//Earth's radius in km
        brng = azimuth2;
        // The start point is the map center at the moment of the call, so moving the map between
        // calls changes the result for the same input.
        lon1 = AppContext.getMapView().getCenter().getLongitude() * Math.PI / 180;
        lat1 = AppContext.getMapView().getCenter().getLatitude() * Math.PI / 180;

        // Destination latitude on a sphere. With bearing 0 this reduces to asin(sin(lat1 + d)),
        // which is lat1 + d: due north simply adds the angular distance.
        double lat2 = Math.asin( Math.sin(lat1)*Math.cos(distance) +
                Math.cos(lat1)* Math.sin(distance)*Math.cos(brng) );
        // atan2 gives the longitude offset its east or west sign from the bearing. At bearing 0
        // the first argument is 0, so longitude is unchanged.
        double lon2 = lon1 + Math.atan2(Math.sin(brng)*Math.sin(distance)*Math.cos(lat1),
                Math.cos(distance)-Math.sin(lat1) *
                    Math.sin(lat2));
        // Adding 3π and taking the remainder by 2π wraps the value. In degrees, 200 becomes (200 +
        // 540) mod 360 − 180 = −160, while 90 stays 90.
        lon2 = (lon2 + 3*Math.PI) % (2*Math.PI) - Math.PI;  // normalize to -180..+180º

        // Converts back to degrees, overwriting both fields.
        latitude= (180 * lat2)/Math.PI;
        longitude= (180 * lon2)/Math.PI;
    }

    /**
     * Same guard as the coordinate form, on the point that the azimuth and distance give.
     */
    final void searchAzimuth() {
    	// The point is recomputed from the current field text on every call, so edits made after
    	// an earlier search are used.
    	locateFromForm();
    	double lat = latitude;
    	double lon = longitude;
    	// A point landing exactly on latitude 0 or longitude 0 ends the call here, with no dialog
    	// or thread.
    	if (lat == 0 || lon == 0)
    		return;
    	
    	progressDialog = ProgressDialog.show(this,
    			ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.searching), true, true);
    	// The cancel listener is attached before the thread starts, so a cancel during the search
    	// always reaches it.
    	progressDialog.setOnCancelListener(new SavePlaceAzimuthDismissListener(this));
		searchThread = new Thread(new ReverseGeocodeRunnable2(this, lat, lon));
    	searchThread.start();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.debug(TAG, "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + intent);	
	    
		if (resultCode == Activity.RESULT_OK) {
			// A successful result for request code 10103 with a non-null intent resets bearing and
			// distance to "0". The intent's extras are not read.
			if(requestCode == 10103 && intent != null) {
				editAzimuth.setText("0");
				editDistance.setText("0");
			}
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_save_place_azimuth);
        
        mainLayout = (RelativeLayout)findViewById(R.id.layoutSavePlaceRelativeLayoutMain);
        
		// Used only on first creation; after a rotation the saved Bundle carries the user's edits
		// instead.
		if (pendingPlace != null && savedInstanceState == null){
			// prefill the form from the place handed over by the caller
            Bundle b = new Bundle();
			
            // Only the first entry of each array is used, and a null or empty array gives "".
            String memo = pendingPlace.getNotes() != null && pendingPlace.getNotes().length > 0 ? pendingPlace.getNotes()[0] : "";
            String url = pendingPlace.getLinks() != null && pendingPlace.getLinks().length > 0 ? pendingPlace.getLinks()[0] : "";
            String email = pendingPlace.getLogs() != null && pendingPlace.getLogs().length > 0 ? pendingPlace.getLogs()[0] : "";

            // Entries 0 to 10 are read back by position below. Entries 2 and 3 land in the bearing
            // and distance fields.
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
            b.putBoolean("address", false);
            b.putBoolean("pim", false);
            // Reusing the parameter lets the single restore branch below serve both a prefilled
            // place and a real saved state.
            savedInstanceState = b;
        }
    	// Any exception while binding or restoring is logged and swallowed, leaving a partly
    	// set-up screen open.
    	try {
	        editName = (EditText) findViewById(R.id.layoutSavePlaceEditTextName);
	        editName.setHint(ResourceStrings.getString2(R.string.name));
	        editInfo = (EditText) findViewById(R.id.layoutSavePlaceEditTextInfo);
	        editInfo.setHint(ResourceStrings.getString2(R.string.info));
	        editAzimuth = (EditText) findViewById(R.id.layoutSavePlaceEditTextAzimuth);
	        
	    	// The unit label follows StreamUtils.distanceUnits: 0, 1 and 2 each add one, and any
	    	// other value leaves the distance hint without a unit.
	    	String distanceSuffix = "";
        	switch(StreamUtils.distanceUnits){
        	case 0:
        		distanceSuffix = " (km)";
        		break;
        	case 1:
                // Imperial
        		distanceSuffix = " (ml)";
        		break;
        	case 2:
        		// Nautical
        		distanceSuffix = " (nml)";
        		break;
        		
        	}
        	
	        // The bearing is labelled in degrees, matching the degree-to-radian conversion in
	        // locateFromForm.
	        editAzimuth.setHint(ResourceStrings.getString2(R.string.azimuth) + " (°)");
	        editDistance = (EditText) findViewById(R.id.layoutSavePlaceEditTextDistance);
	        editDistance.setHint(ResourceStrings.getString2(R.string.distance) + distanceSuffix);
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
	        showAddressButton.setOnClickListener(new SavePlaceAzimuthToggleFirstClickListener(this));
	        showPimButton = (ImageButton) findViewById(R.id.layoutSavePlaceButtonShowPim);
	        showPimButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        showPimButton.setOnClickListener(new SavePlaceAzimuthToggleSecondClickListener(this));
	        addressButton = (Button) findViewById(R.id.layoutSavePlaceButtonAddress);
	        addressButton.setText(ResourceStrings.getString2(R.string.get_address_on_coordinates));
	        addressButton.setOnClickListener(new SavePlaceAzimuthWarningClickListener(this));
	
	        okButton = (Button) findViewById(R.id.btn_bottom_01);
	        okButton.setText(ResourceStrings.getString2(R.string.ok));
	        okButton.setOnClickListener(new SavePlaceAzimuthSaveClick(this));
	        
	        cancelButton = (Button) findViewById(R.id.btn_bottom_02);
	        cancelButton.setText(ResourceStrings.getString2(R.string.cancel));
	        cancelButton.setOnClickListener(new SavePlaceAzimuthCancelClick(this));
	
	        if (savedInstanceState != null) {
	            // Expects at least 11 entries. A missing or shorter array throws, and the catch
	            // below only logs it.
	            final String[] values = savedInstanceState.getStringArray("values");
	
	            editName.setText(values[0]);
	            editInfo.setText(values[1]);
	            editAzimuth.setText(values[2]);
	            editDistance.setText(values[3]);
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
        		// Without saved state or a pending place, bearing and distance start empty. No
        		// intent extras or map position are written into the form.
        		editAzimuth.setText("");
                editDistance.setText("");
                setAddressExpanded(false);
                setPimExpanded(false);
	        }
        } catch (Exception e) {
        	Logger.error(TAG, "onCreate(), e:" + e.toString());
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Clearing the shared slot stops a later launch from prefilling the previous place.
    	pendingPlace = null;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pimLayout is null when onCreate failed before binding it. Nothing is saved then, and the
        // next onCreate starts with empty fields.
        if (pimLayout == null)
            return;
        // Same order and length as the array read back in onCreate.
        final String[] values = {
                editName.getText().toString(), editInfo.getText().toString(), editAzimuth.getText().toString(), editDistance.getText().toString(),
                editStreet.getText().toString(), editCity.getText().toString(), editPostCode.getText().toString(), editRegion.getText().toString(),
                editPhone.getText().toString(), editEmail.getText().toString(), editUrl.getText().toString(),
        };
        outState.putStringArray("values", values);

        // Flags come from the real visibility, so they match the last toggle.
        outState.putBoolean("address", addressLayout.getVisibility() == View.VISIBLE);
        outState.putBoolean("pim", pimLayout.getVisibility() == View.VISIBLE);
    }
}
