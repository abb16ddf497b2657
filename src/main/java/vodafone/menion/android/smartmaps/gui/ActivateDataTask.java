/*
 * Picks a device code and licence file and passes both to the activate method of the screen held
 * by the AgreeClickListener. An existing licence file wins, then a backup licence file. Only when
 * neither exists does it check which device codes are non-empty. With both codes present, a dialog
 * lets the user choose, and its two buttons hand control to MapSelectConfirmListener and
 * DialogAltListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;
import vodafone.menion.android.smartmaps.utils.ActivationManager;
import vodafone.menion.android.smartmaps.utils.DeviceInfo;

class ActivateDataTask extends ExpandableAction {
	final AgreeClickListener activation;

	@Override
	public void execute() {
		// When a licence file exists but the device code is empty, nothing is activated and the
		// backup branch is not tried; the same holds for the backup file with an empty default
		// code.
		if (ActivationManager.hasLicenceFile()) {
			if (DeviceInfo.getDeviceCode().length() > 0)
				activation.screen.activate(DeviceInfo.getDeviceCode(),
						ActivationManager.getLicenceFile());
		} else if (ActivationManager.hasBackupLicenceFile()) {
			if (DeviceInfo.getDefaultDeviceCode().length() > 0)
				activation.screen
						.activate(DeviceInfo.getDefaultDeviceCode(),
								ActivationManager.getBackupLicenceFile());
		} else if (DeviceInfo.getDeviceCode().length() > 0
				&& DeviceInfo.getDefaultDeviceCode().length() > 0) {
			// both codes are available, let the user choose the target
			(new AlertDialog.Builder(
					activation.screen))
					.setTitle(R.string.activation)
					.setMessage(R.string.activate_to)
					.setNegativeButton("SIM",
							new MapSelectConfirmListener(
									ActivateDataTask.this))
					.setPositiveButton(R.string.memory,
							new DialogAltListener(ActivateDataTask.this))
					.show();
		} else if (DeviceInfo.getDeviceCode().length() > 0) {
			activation.screen.activate(DeviceInfo.getDeviceCode(), ActivationManager.getLicenceFile());
		} else if (DeviceInfo.getDefaultDeviceCode().length() > 0) {
			activation.screen.activate(DeviceInfo.getDefaultDeviceCode(),
					ActivationManager.getBackupLicenceFile());
		}
	}

	ActivateDataTask(AgreeClickListener agreeclicklistener) {
		activation = agreeclicklistener;
	}
}
