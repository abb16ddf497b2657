/*
 * Sets the static MainSmartMaps.showRouteDialogPending flag, shared by every instance, and then
 * opens SettingsView with the type extra 5; nothing here clears the flag, so it stays set after
 * this handler returns.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;
import android.content.Intent;

import vodafone.menion.android.smartmaps.settings.SettingsView;

class OpenSettingsClickListener implements android.content.DialogInterface.OnClickListener {

	final MainSmartMaps activity;

	OpenSettingsClickListener(MainSmartMaps activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		MainSmartMaps.showRouteDialogPending = true;
		Intent intent = new Intent(activity, SettingsView.class);
		intent.putExtra("type", 5);
		activity.startActivity(intent);
	}

}
