/*
 * When the search progress dialog is cancelled, clears SavePlace's searchThread reference and
 * dismisses the dialog; if no search thread is recorded, the cancel does nothing more.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class SavePlaceProgressCancelListener implements DialogInterface.OnCancelListener {
    final SavePlace owner;

    SavePlaceProgressCancelListener(final SavePlace savePlace) {
        this.owner = savePlace;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (this.owner.searchThread != null) {
            this.owner.searchThread = null;
            this.owner.progressDialog.dismiss();
        }
    }
}
