/*
 * Activity that shows GPS satellites either as the 2D Satellite2DView or as the 3D
 * TouchScreenView, chosen by the KEY_B_GPS_SKYPLOT_3D_MODE setting. It is registered as a location
 * listener from onStart to onStop. It forwards satellite lists to whichever view is active,
 * triggers a redraw and updates the count text. onResume rebuilds the view if the setting changed
 * in the meantime, and the GL view receives the activity's pause and resume calls.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.hardware.location.LocationChangeListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

public class SatelliteScreen extends CustomActivity implements
		LocationChangeListener {

	/**
	 * GraphicsView of the Satellite screen
	 */	
	Satellite2DView satelliteView;

	/**
	 * GL surface view for OpenGL 3D screen
	 */
	TouchScreenView globeView;
	
	/**
	 * Toogle of GPS Hardware
	 */	
	private ToggleButton gpsHardwareToggle;

	/**
	 * Toogle of Compass
	 */	
	private ToggleButton compassToggle;

	/**
	 * Use 3D mode flag
	 */	
	boolean use3dMode;

	/**
	 * Only one of satelliteView and globeView is created here, and use3dMode records which one;
	 * every later branch relies on that pairing. Both toggles must already be looked up, as
	 * onCreate does before calling this.
	 */
	private void setupSkyView() {
		
		// get 3d mode value
		use3dMode = Settings.getBoolean("KEY_B_GPS_SKYPLOT_3D_MODE", false);

		// setup layout
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutSatelliteScreenLinearLayoutMain);
		// Clears the previous sky view so that a mode switch does not leave both views in the
		// layout.
		layout.removeAllViews();
		
		// add correct view to the screen
		if (!use3dMode) {
			satelliteView = new Satellite2DView(this);
			layout.addView(satelliteView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);			
		} else {
			globeView = new TouchScreenView(this);
			// Gives the GL view a reference back to this activity.
			globeView.activity = this;
			layout.addView(globeView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		
		// Initial states come from the location state and from the compass setting, which defaults
		// to true.
		this.gpsHardwareToggle.setChecked(AppContext.getLocationState().isGpsMode());
		this.gpsHardwareToggle.setOnCheckedChangeListener(new NmeaToggleListener(this));
		this.compassToggle.setChecked(Settings.getBoolean("KEY_B_HARDWARE_COMPASS_SENSOR", true));
		this.compassToggle.setOnCheckedChangeListener(new CompassToggleListener(this));
	}

	public void resetGpsToggle() {
		this.gpsHardwareToggle.setChecked(false);
	}

	/**
	 * A null list leaves the view's data as it was but still redraws and shows a count of 0;
	 * onResume uses this to refresh the screen.
	 */
	@Override
	public void onSatellitesChanged(int i, ArrayList recentySatellites) {

		try {
			int count = 0;
			
			// set satellites to the corresponding view
			if (recentySatellites != null) {
				// Each view returns the size of the list it copied.
				count = (!use3dMode) ? satelliteView.setSatellites(recentySatellites) : 
					globeView.setSatellites(recentySatellites);
			}
				
			// refresh the screen
			if (!use3dMode) {
				satelliteView.invalidate();
			} else {
				globeView.requestRender();
			}
				
			((TextView) findViewById(R.id.layoutSatelliteScreenTextView05)).setText(new StringBuilder(
					String.valueOf(getString(R.string.satellites)))
					.append(": ").append(count).toString());
		} catch (Exception e) {
			Logger.error("SatelliteScreen", "onGpsStatusChanged(" + i + ", " + recentySatellites + "), e:" + e.toString());
		}
	}

	@Override
	public void onProviderStatus(String provider, int status, Bundle extras) {}

	public void refreshGpsToggle() {
		// Checked only when GPS mode is set and the location controller is enabled.
		this.gpsHardwareToggle.setChecked((AppContext.getLocationState().isGpsMode())
				&& (AppContext.getLocationController().isEnabled()));
	}

	@Override
	public void onLocationChanged2(Location location) {
		// runOnUiThread posts the text update to the UI thread, because views may only be changed
		// there.
		runOnUiThread(new LocationTextUpdater(this, location));
	}

	@Override
	public int getPriority() {
		return 2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.satellite_screen);

		GuiDialogs.bindSlidingDrawer(this, "KEY_B_BOTTOM_MENU_OPENSatelliteScreen");			

		gpsHardwareToggle = ((ToggleButton) findViewById(R.id.btn_gps_hardware));
		compassToggle = ((ToggleButton) findViewById(R.id.btn_compass));
		
		((Button) findViewById(R.id.btn_settings)).setOnClickListener(new SettingsClickListener(this));
		((Button) findViewById(R.id.btn_gps)).setOnClickListener(new LocationSettingsClickListener(this));

		// Runs last because it uses both toggles found above.
		setupSkyView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// The menu key toggles the sliding drawer; other keys get the default handling.
		return GuiDialogs.toggleDrawerOnMenuKey(this, e) ? true : super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// GLSurfaceView needs the hosting activity's pause and resume calls to stop and restart
		// its render thread.
		if (use3dMode)
			globeView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		((LinearLayout) findViewById(R.id.layoutSatelliteScreenLinearLayoutInfo)).setVisibility(
				Settings.getBoolean("KEY_B_GPS_SKYPLOT_ADDITIONAL_INFO", false) ? View.VISIBLE : View.GONE);
		
		if (use3dMode) {
			globeView.onResume();
		}

		// The setting may have changed while the screen was away; rebuilding swaps in the other
		// view.
		if (use3dMode != Settings.getBoolean("KEY_B_GPS_SKYPLOT_3D_MODE", false)) {			
			setupSkyView();
		}

		onLocationChanged2(AppContext.getLocationState().getLastLocation());
		onSatellitesChanged(0, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so updates arrive only while the screen is started.
		AppContext.getLocationState().addLocationListener((LocationChangeListener) this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppContext.getLocationState().removeLocationListener(this);
	}
}
