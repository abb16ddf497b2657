/*
 * Handles the OK button of the registration failure dialog and takes no action, so pressing it
 * only closes the dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class RegistrationErrorListener implements DialogInterface.OnClickListener {

    final RegistrationResultTask task;

    RegistrationErrorListener(RegistrationResultTask registrationResultTask) {
        task = registrationResultTask;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
