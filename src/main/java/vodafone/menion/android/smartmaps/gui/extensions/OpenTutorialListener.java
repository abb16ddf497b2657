/*
 * Opens a fixed tutorial web page through StreamUtils.openUrl, with the main map activity as
 * context.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class OpenTutorialListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		StreamUtils.openUrl(AppContext.getMainSmartMaps(), "http://www.navigation-app.example/navody/android/");		
	}
}
