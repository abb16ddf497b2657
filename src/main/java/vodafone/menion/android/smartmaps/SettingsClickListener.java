/*
 * On click, opens the SettingsView activity from the main activity using plain startActivity, so
 * no result is returned to this listener or its owner.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.settings.SettingsView;
import vodafone.menion.android.smartmaps.utils.AppContext;

class SettingsClickListener implements View.OnClickListener {
	final BottomPanel owner;
	SettingsClickListener(BottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(AppContext.getMainSmartMaps(), SettingsView.class);
		AppContext.getMainSmartMaps().startActivity(intent);
	}
}
