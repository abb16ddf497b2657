/*
 * Resumes startup from a dialog click by running StartupSequence.runStartupStep.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.StartupSequence;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final ActivationManager activationManager;

	ConfirmDialogListener(ActivationManager manager) {
		this.activationManager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// Neither the dialog nor the button index is read, so every button continues startup.
		StartupSequence.runStartupStep();
	}
}
