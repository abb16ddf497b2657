/*
 * Counterpart of RotateOffClickListener for action 30040. It stores both
 * KEY_B_MAP_ROTATION_ENABLED and VALUE_AERO_ROTATION as false and unchecks action 30030's buttons.
 * It then applies rotation before course visibility, the reverse of 30030's order, and refreshes
 * the location with null.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.location.Location;
import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Menu No. 30040
 */
class RotationOffClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", false);
		Settings.setBoolean("VALUE_AERO_ROTATION", false);

		// Change state for Rotate off button
		ActionsManager.getAction(30030).setButtonsChecked(false);

		// Actaly apply settings...
		AppContext.getMainSmartMaps().applyMapRotation();
		AppContext.getMainSmartMaps().applyCourseVisibility();
		AppContext.getMainSmartMaps().updateLocation((Location) null);
	}
}
