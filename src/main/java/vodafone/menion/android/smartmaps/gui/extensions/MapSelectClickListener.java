package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.MapSelect;
import vodafone.menion.android.smartmaps.settings.Settings2;

/**
 * Menu No. 20040
 */
class MapSelectClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Settings2.getCurrentActivity() is both the Intent's context and the activity that starts MapSelect.
		Intent intent = new Intent(Settings2.getCurrentActivity(), MapSelect.class);
		Settings2.getCurrentActivity().startActivity(intent);
	}

}
