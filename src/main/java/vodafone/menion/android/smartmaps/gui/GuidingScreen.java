/*
 * Shows a guidance screen with a compass plus the current position, altitude, speed, accuracy and
 * distance to the guiding target. onCreate builds the views in code over an inflated layout and
 * wires the bottom buttons, then fills the fields once. While the screen is started it is
 * registered with the guiding helper and the compass rotator. onGuideUpdate stores the tilt and
 * distance, and onOrientationChanged stores the azimuth and reads the last known location. Each
 * callback then redraws the compass from both stored angles, so the two halves are combined
 * without either callback needing the other's data.
 */
package vodafone.menion.android.smartmaps.gui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.guiding.CompassView;
import vodafone.menion.android.smartmaps.guiding.GuideListener;
import vodafone.menion.android.smartmaps.hardware.compass.CompassRotator;
import vodafone.menion.android.smartmaps.hardware.compass.RotationListener;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Guidance screen with compass and location info
 */
public class GuidingScreen extends CustomActivity implements GuideListener, RotationListener {

    /**
     * Root of the inflated layout; every view built in createLayout is added to it with
     * RelativeLayout rules.
     */
    private RelativeLayout mainLayout;
	private CompassView compassView;
	
	/**
	 * Value views created in createLayout and rewritten by the two listener callbacks; they are
	 * null until createLayout has run.
	 */
	private TextView distanceView, latitudeView, longitudeView, altitudeView, accuracyView, speedView;
	
    /**
     * Kept as fields because each arrives from a different callback: azimuth from the rotation
     * listener and tilt from the guide listener, and updateCompass needs both.
     */
    private float azimuth, tilt;
	
	/**
	 * Gives a view an id in the non-negative int range so other views' RelativeLayout rules
	 * (ABOVE, BELOW, ALIGN_TOP) can refer to it.
	 */
	private int generateViewId(){
		return (int)( Math.random() * Integer.MAX_VALUE );
	}
	
	/**
	 * A textSize of zero or less keeps the TextView's default size; markText switches to bold;
	 * every styled text gets the same grey drop shadow.
	 */
	private void styleTextView(TextView text, boolean markText, int textSize){
		if (textSize > 0){
			text.setTextSize(textSize);
		}
		if (markText)
		{
			text.setTypeface(Typeface.DEFAULT_BOLD);
		}
		Logger.debug("GuidingScreen", "setTextView()");
		text.setShadowLayer(0.5f, 1, 1, Color.parseColor("#FF606060"));
	}
 
    /**
     * Must run before either callback fires, because the callbacks write to the views created
     * here. Any exception is only logged, so later fields may stay null.
     */
    private void createLayout() {
        try {
        	// 5 dp converted to pixels, used as the gap between a coordinate value and the label
        	// below it.
        	final int margin = (int) StreamUtils.dpToPx(5);
        	
        	RelativeLayout.LayoutParams params;
    		
    		//create and add main layout
    		setContentView(R.layout.guiding_screen);
    		// Views are added to this container from the inflated guiding_screen layout rather
    		// than replacing it, so the layout's buttons and title stay in place.
    		mainLayout = (RelativeLayout) findViewById(R.id.relative_layout_main);
    		
            //create bottom-left info table
    		TableLayout guidingTable = new TableLayout(this);
    		// The id is required because the compass is placed ABOVE the table and the distance
    		// label is top-aligned with it.
    		guidingTable.setId(generateViewId());
    		guidingTable.setStretchAllColumns(true);
    		// Fixed 180 dp wide table pinned to the bottom-left corner.
    		params = new RelativeLayout.LayoutParams((int)StreamUtils.dpToPx(180), RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		mainLayout.addView(guidingTable, params);
    		
    		// Row 1 holds the altitude and speed captions and row 2 their values. The accuracy
    		// caption and value follow in two single-cell rows.
    		TableRow guidingRow = new TableRow(this);
    		TextView name = new TextView(this);
            name.setText(R.string.altitude);
    		styleTextView(name, false, 14);
    		guidingRow.addView(name);
    		
            name = new TextView(this);
            name.setText(R.string.speed);
    		styleTextView(name, false, 14);
    		guidingRow.addView(name);
    		
    		guidingTable.addView(guidingRow);
    		guidingRow = new TableRow(this);
    		
    		altitudeView = new TextView(this);
            altitudeView.setText("0");
    		styleTextView(altitudeView, true, 18);
    		guidingRow.addView(altitudeView);
    		
    		speedView = new TextView(this);
            speedView.setText("0");
    		styleTextView(speedView, true, 18);
    		guidingRow.addView(speedView);
    		guidingTable.addView(guidingRow);
    		
    		
    		guidingRow = new TableRow(this);
    		name = new TextView(this);
            name.setText(R.string.accuracy);
    		styleTextView(name, false, 14);
    		guidingRow.addView(name);
    		guidingTable.addView(guidingRow);
    		
    		guidingRow = new TableRow(this);
    		
    		accuracyView = new TextView(this);
    		accuracyView.setText("0");
    		styleTextView(accuracyView, true, 18);
    		guidingRow.addView(accuracyView);
    		guidingTable.addView(guidingRow);
    		
    		compassView = new CompassView(this);
    		// The compass fills all the space above the info table.
    		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    		params.addRule(RelativeLayout.ABOVE, guidingTable.getId());
			params.addRule(RelativeLayout.ALIGN_TOP);
    		mainLayout.addView(compassView, params);

            //create distance label and value on the right
            TextView label = new TextView(this);
            label.setId(generateViewId());
            label.setText(R.string.distance);
    		styleTextView(label, false, 14);

    		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		// The distance caption sits at the right edge, level with the top of the table; the
    		// large 30 sp value is placed BELOW it, which is why the caption needs an id.
    		params.addRule(RelativeLayout.ALIGN_TOP, guidingTable.getId());
    		mainLayout.addView(label, params);

    		distanceView = new TextView(this);
    		distanceView.setText("0");
    		styleTextView(distanceView, true, 30);
    		distanceView.setGravity(Gravity.RIGHT);
    		
    		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	    params.addRule(RelativeLayout.BELOW, label.getId());

    		mainLayout.addView(distanceView, params);

            //create location values and labels
    		latitudeView = new TextView(this);
    		latitudeView.setText("0");
    		styleTextView(latitudeView, true, 18);
    	    // The id lets the latitude caption be placed BELOW this value.
    	    latitudeView.setId(generateViewId());
    	    
    	    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    		// Bottom margin separates the value from its caption underneath.
    		params.setMargins(0, 0, 0, margin);
    		mainLayout.addView(latitudeView, params);
    		
    		TextView latitudeLabel = new TextView(this);
    	    latitudeLabel.setText(R.string.latitude);
    		styleTextView(latitudeLabel, false, 14);
    		
    		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.BELOW, latitudeView.getId());
    		mainLayout.addView(latitudeLabel, params);
    		
    		
    		longitudeView = new TextView(this);
    		longitudeView.setText("0");
    		styleTextView(longitudeView, true, 18);
    		// The id lets the longitude caption be placed BELOW this value, and both are
    		// right-aligned to the top-right corner.
    		longitudeView.setId(generateViewId());
    		longitudeView.setGravity(Gravity.RIGHT);
    		
    	    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		params.setMargins(0, 0, 0, margin);
    		mainLayout.addView(longitudeView, params);
    		
    		TextView longitudeLabel = new TextView(this);
    		longitudeLabel.setText(R.string.longitude);
    		longitudeLabel.setGravity(Gravity.RIGHT);
    		styleTextView(longitudeLabel, false, 14);
    		
    		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		params.addRule(RelativeLayout.BELOW, longitudeView.getId());
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	    mainLayout.addView(longitudeLabel, params);
            
        } catch (Exception e) {
            // The failure is logged and not rethrown, so the screen still opens with whatever
            // views were created.
            Logger.error("GuidingScreen", "createLayout()", e);
        }
    }
    
    
	/**
	 * Update compass
	 */
	private void updateCompass(){
		// Combines the latest tilt and azimuth. postInvalidate is used so the redraw request also
		// works when a listener calls in from a non-UI thread.
		compassView.setBearings(tilt, azimuth);
    	mainLayout.postInvalidate();
    }

	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {
		
		// The position is read from shared location state on every orientation event, so the
		// location texts refresh at the compass rate. Pitch and roll are not used.
		Location location = AppContext.getLocationState().getLastLocation();
		this.azimuth = azimuth;

	    latitudeView.setText(StreamUtils.formatLatitude(location.getLatitude()));
		longitudeView.setText(StreamUtils.formatLongitude(location.getLongitude()));
		// The altitude is shown with one decimal place and an "m" suffix, e.g. 312.47 gives
		// "312.5m".
		altitudeView.setText(StreamUtils.formatDouble(location.getAltitude(), 1) + "m");
		
		accuracyView.setText(StreamUtils.formatDistance(location.getAccuracy(), false));
		speedView.setText(StreamUtils.formatSpeed(location.getSpeed(), false));
		
		updateCompass();
	}

	@Override
	public void onGuideUpdate(String destinationName, float tilt, double distance) {
		
		// Only the tilt is stored here; the azimuth used in the redraw is the last one received
		// from onOrientationChanged.
		this.tilt = tilt;
		distanceView.setText(StreamUtils.formatDistance(distance, false));
		
		// The screen title shows the destination name, or the no_target string when the name is
		// null.
		if (destinationName != null){
			((TextView)findViewById(R.id.title_text)).setText(destinationName);
		} else {
			((TextView)findViewById(R.id.title_text)).setText(R.string.no_target);
		}
		
		updateCompass();
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Both angles start at 0 so the first compass draw has defined values before any callback
		// arrives.
		super.onCreate(bundle);
		
		this.azimuth = 0;
		this.tilt = 0;
		
		// Must come before the button lookups and the onOrientationChanged call below, which use
		// views from this layout.
		createLayout();
		
	    GuiDialogs.bindSlidingDrawer(this, "KEY_B_BOTTOM_MENU_OPENGuidingScreen");
	    GuiDialogs.bindSlidingDrawer(this, "KEY_B_BOTTOM_MENU_OPENGuidingScreen");

		Button geocachingButton = (Button) findViewById(R.id.btn_geocaching);
		// The button state is decided once, here. A target that changes later does not enable or
		// disable the button.
		Waypoint geocachingTarget = AppContext.getGuidingHelper().getTarget();
		// Enabled only when a target exists and is a geocache.
		if ((geocachingTarget != null) && (geocachingTarget.isGeocache())) {
			geocachingButton.setOnClickListener(new OpenGeocachingClickListener(this));
		} else {
			geocachingButton.setEnabled(false);
		}

        Button settingsButton = (Button) findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(new OpenSettingsClickListener(this));
		
		// Fills the location fields and draws the compass once at creation, using azimuth 0,
		// instead of waiting for the first sensor event.
		this.onOrientationChanged(azimuth, 0, 0);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens or closes the bottom drawer and consumes the event; other keys go to
        // the default handling.
        if (GuiDialogs.toggleDrawerOnMenuKey(this, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onStart() {
		super.onStart();
		
		// The listeners are active only between onStart and onStop, which removes them again in
		// the same pairs.
		AppContext.getGuidingHelper().addListener(this);
		AppContext.getCompassRotator().addListener2(this);
		
		// These are static flags on CompassRotator, so they stay set for all its users until
		// onStop clears them.
		CompassRotator.lockOrientation = true;
		CompassRotator.ignoreSensors = true;
	}
	
    @Override
    public void onStop() {
    	super.onStop();
    	AppContext.getGuidingHelper().removeListener(this);
    	AppContext.getCompassRotator().removeListener2(this);
    	
    	CompassRotator.ignoreSensors = false;
    	CompassRotator.lockOrientation = false;
    }
    
}
