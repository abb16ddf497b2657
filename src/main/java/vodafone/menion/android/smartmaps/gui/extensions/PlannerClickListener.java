package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.PlannerScreen;
import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Menu No. 20050
 */
class PlannerClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// Settings.getCurrentActivity() is both the Intent's context and the activity that starts PlannerScreen.
		Intent intent = new Intent(Settings.getCurrentActivity(), PlannerScreen.class);
		Settings.getCurrentActivity().startActivity(intent);
	}
}
