/*
 * Start-button handler. It shows the pressed state, finishes the current activity and clears the
 * direct-start flag. It then flags a start request and launches MainSmartMaps from the current
 * activity.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class StartSmartMapsListener implements View.OnClickListener {
    @Override
	public void onClick(View v) {
    	main.startButton.setBackgroundResource(R.drawable.selector_pushed);
		
		// we need to finish this activity
		Settings.getCurrentActivity().finish();

		// Both flags are set before MainSmartMaps is launched, so they are already in place when
		// it starts.
		AppContext.getSearchManager().setDirectStart(false);
		Main.setStartRequested(true);
		
		Intent intent = new Intent(Settings.getCurrentActivity(), MainSmartMaps.class);
    	Settings.getCurrentActivity().startActivity(intent);
    }

	final Main main;
    StartSmartMapsListener(Main main) {
        this.main = main;
    }
}
