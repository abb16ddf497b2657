/*
 * Dialog button handler that activates the screen with the default device code and the backup
 * licence file, where MapSelectConfirmListener uses the device code and the main licence file.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.utils.ActivationManager;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;

class DialogAltListener implements DialogInterface.OnClickListener {
    final ActivateDataTask parent;

    DialogAltListener(ActivateDataTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.activation.screen.activate(DeviceInfo.getDefaultDeviceCode(), ActivationManager.getBackupLicenceFile());
    }
}
