package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.settings.Settings;

class DismissAndFinishListener implements DialogInterface.OnClickListener {
    DismissAndFinishListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog and whichever activity Settings reports as current.
        dialog.dismiss();
        Settings.getCurrentActivity().finish();
    }
}
