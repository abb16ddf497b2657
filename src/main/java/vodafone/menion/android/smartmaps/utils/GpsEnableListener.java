/*
 * Button listener that calls startGps on AppContext's shared location state, then performs the
 * given CollapsibleAction, so the action runs only after startGps returns.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.CollapsibleAction;

class GpsEnableListener implements DialogInterface.OnClickListener {

    private final CollapsibleAction gpsCallback;

    GpsEnableListener(CollapsibleAction action) {
        gpsCallback = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        AppContext.getLocationState().startGps();
        gpsCallback.perform();
    }
}
