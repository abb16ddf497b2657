/*
 * Shows a track profile graph: a ProfileView is built and added to the screen layout, the zoom
 * controls are wired to zoom-in and zoom-out listeners, and the options menu offers three profile
 * types whose item ids are passed straight to ProfileView.setMode.
 */
package vodafone.menion.android.smartmaps.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

public class TrackProfileScreen extends CustomActivity {
	
	ProfileView profileView;
	private LinearLayout graphLayout;
	private ZoomControls zoomControls;
	/**
	 * Set to 0 in onCreate; menu choices change the view's mode, not this field.
	 */
	int mode;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings are initialised before the layout and profile view are built.
		Settings.init(this);
		setContentView(R.layout.layout_track_graph_screen);
		
		mode = 0;
		
		graphLayout = (LinearLayout)findViewById(R.id.layoutTrackGraphScreenLinearLayout01);
		profileView = new ProfileView(this, this);
		graphLayout.addView(profileView);
		
		zoomControls = (ZoomControls)findViewById(R.id.layoutTrackGraphScreenZoomControls01);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
	} //onCreate
	
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item ids 0, 1 and 2 double as the mode values given to setMode in onOptionsItemSelected.
    	menu.add(0, 0, 0, ResourceStrings.getString2(R.string.profile_altitude_dist));
    	menu.add(0, 1, 1, ResourceStrings.getString2(R.string.profile_speed_dist));
    	menu.add(0, 2, 2, ResourceStrings.getString2(R.string.profile_cumulative_ele_dist));
    	
        return true;
    } //onCreateOptionsMenu
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	profileView.setMode(item.getItemId());
    	
    	return true;
    } //onOptionsItemSelected
    
} //TrackProfileScreen
