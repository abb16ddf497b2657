/*
 * Receives battery-changed broadcasts and stores the "level" extra, or 0 when it is absent, in its
 * helper's batteryLevel for the next battery text.
 */
package vodafone.menion.android.smartmaps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {
    final ActionBarHelper owner;


    BatteryLevelReceiver(ActionBarHelper helper) {
        super();
        owner = helper;
    }

    public void onReceive(Context context, Intent intent) {
        owner.batteryLevel = intent.getIntExtra("level", 0);
    }
}
