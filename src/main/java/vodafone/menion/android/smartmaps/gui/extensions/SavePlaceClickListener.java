package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.SavePlace;
import vodafone.menion.android.smartmaps.gui.SavePlaceChoice;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/**
 * Menu No. 20070
 */
class SavePlaceClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// The save screen is opened only when the icons file check passes, through the chooser
		// between coordinates (SavePlace, at the map centre) and azimuth (SavePlaceAzimuth).
		if (FileUtils.fileExists(SavePlace.getIconsPath())) {
			Intent intent = new Intent(Settings.getCurrentActivity(), SavePlaceChoice.class);
			intent.putExtra("lat", AppContext.getMapView().getCenter().getLatitude());
			intent.putExtra("lon", AppContext.getMapView().getCenter().getLongitude());
			Settings.getCurrentActivity().startActivity(intent);
		} else {
			// Otherwise a dialog is shown whose button runs action 20090, so that key must stay
			// registered.
			GuiDialogs.showInfo(Settings.getCurrentActivity(), R.string.no_icons_file, new ResetUpdateActionListener(this));
		}
	}

}
