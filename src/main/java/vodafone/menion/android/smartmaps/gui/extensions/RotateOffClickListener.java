/*
 * Handles action 30030 and keeps it exclusive with course display. It stores
 * KEY_B_MAP_SHOW_COURSE_ENABLED as false and unchecks the buttons of action 30040. It then applies
 * course visibility before map rotation and refreshes the location with null.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.location.Location;
import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Menu No. 30030
 */
class RotateOffClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		Settings.setBoolean("KEY_B_MAP_SHOW_COURSE_ENABLED", false);

		// Change state for course button
		ActionsManager.getAction(30040).setButtonsChecked(false);

		// Actaly apply settings...
		AppContext.getMainSmartMaps().applyCourseVisibility();
		AppContext.getMainSmartMaps().applyMapRotation();
		AppContext.getMainSmartMaps().updateLocation((Location) null);
	}
}
