package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.MapSelect;
import vodafone.menion.android.smartmaps.settings.Settings;

/**
 * Menu No. 20040
 */
class MapSelectClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Settings.getCurrentActivity() is both the Intent's context and the activity that starts MapSelect.
		Intent intent = new Intent(Settings.getCurrentActivity(), MapSelect.class);
		Settings.getCurrentActivity().startActivity(intent);
	}

}
