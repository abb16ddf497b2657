/*
 * When the progress dialog is cancelled while an update thread reference is set, it clears that
 * reference, dismisses and clears the dialog and closes the screen. With no thread reference set,
 * it does nothing.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final UpdateScreen screen;

    UpdateCancelListener(UpdateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(this.screen.updateThread != null) {
            this.screen.updateThread = null;
            this.screen.progressDialog.dismiss();
            this.screen.progressDialog = null;
            this.screen.finish();
        }

    }
}
