/*
 * Dialog button handler that activates the screen with the device code and the main licence file,
 * the counterpart of DialogAltListener, which uses the default code and the backup file.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.utils.ActivationManager;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;

class MapSelectConfirmListener implements DialogInterface.OnClickListener {
    final ActivateDataTask parent;

    MapSelectConfirmListener(ActivateDataTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activation.screen.activate(DeviceInfo.getDeviceCode(), ActivationManager.getLicenceFile());
    }
}
