/*
 * Starts the GetLocation activity for a result with request code 10009. Three boolean extras are
 * attached to the intent.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.GetLocation;
import vodafone.menion.android.smartmaps.utils.AppContext;

class StartGetLocationListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {		
		Intent intent = new Intent(AppContext.getMainSmartMaps(), GetLocation.class);
		
		// String.valueOf turns each numeric key into its decimal text, for example 10120 into
		// "10120". The receiver must read the extras under the same strings.
		intent.putExtra(String.valueOf(10120), true);
		intent.putExtra(String.valueOf(10121), true);
		intent.putExtra(String.valueOf(10104), false);
		
		AppContext.getMainSmartMaps().startActivityForResult(intent, 10009);       
	}
}
