/*
 * Handles the positive answer of the GPS question by opening the system screen where location
 * sources are switched on, started from Settings.getCurrentActivity().
 */
package vodafone.menion.android.smartmaps.hardware.location;

import android.content.DialogInterface;
import android.content.Intent;

import vodafone.menion.android.smartmaps.settings.Settings;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {

    final LocationState state;

    GpsSettingsClickListener(LocationState state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        Settings.getCurrentActivity().startActivity(intent);
    }
}
