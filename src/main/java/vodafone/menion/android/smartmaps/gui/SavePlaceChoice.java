/*
 * Chooser screen with two bottom-panel buttons, one leading to place entry by coordinates and one
 * by azimuth. Each click goes to its own listener object built with this activity.
 */
package vodafone.menion.android.smartmaps.gui;

import android.os.Bundle;
import android.widget.Button;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

public class SavePlaceChoice extends CustomActivity {

	private static String TAG = "SavePlace";
	
	private Button coordinatesButton;
	private Button azimuthButton;
	
	
	private double latitude = 0;
	private double longitude = 0;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom_panel_choice layout supplies btn_bottom_01 and btn_bottom_02. Their labels
        // are set from ResourceStrings here rather than in the layout.
        setContentView(R.layout.bottom_panel_choice);
        
        
        coordinatesButton = (Button) findViewById(R.id.btn_bottom_01);
        coordinatesButton.setText(ResourceStrings.getString2(R.string.coordinates));
        coordinatesButton.setOnClickListener(new SavePlaceChoiceSavePlaceClick(this));
        
        azimuthButton = (Button) findViewById(R.id.btn_bottom_02);
        azimuthButton.setText(ResourceStrings.getString2(R.string.azimuth));
        azimuthButton.setOnClickListener(new SavePlaceChoiceAzimuthClick(this));
        
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }


}
