package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.utils.AppContext;

class RegistrationSuccessListener implements DialogInterface.OnClickListener {

    final RegistrationResultTask task;

    RegistrationSuccessListener(RegistrationResultTask registrationResultTask) {
        task = registrationResultTask;
    }

    /**
     * Deletes the search manager's activation file if present, closes the activation screen, then sends
     * event 0x2.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (AppContext.getSearchManager().activationFile.exists()) {
            AppContext.getSearchManager().activationFile.delete();
        }
        task.screen.finish();
        AppContext.getMainSmartMaps().setNavigationItem(0x2);
    }
}
