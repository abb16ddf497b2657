package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.os.Bundle;

import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.utils.AppContext;

public class Start extends CustomActivity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// set application into a AppContext object
		AppContext.setApplication(getApplication());
		
		AppContext.getSearchManager().setDirectStart(true);
		
		AppContext.getSearchManager().setLicensed(false);

		if (Main.isMainScreenEnabled()) {
			// go directly into the main screen
			this.startActivity(new Intent(Start.this, Main.class));
			finish();
			
		} else {
			 Main.setStartRequested(true);
			 this.startActivity(new Intent(Start.this, MainSmartMaps.class));
			 finish();
	
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
