/*
 * On confirmation, shows a progress dialog on the browser and starts a background thread running
 * DeleteSelectedRunnable; the `which` argument is not read, so any button that reaches this
 * listener counts as confirming.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class DeleteConfirmDialogListener implements DialogInterface.OnClickListener {
    final DeleteConfirmClickListener owner;

    DeleteConfirmDialogListener(final DeleteConfirmClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Stored in the browser's progressDialog field before the thread starts, because
        // DeleteDoneRunnable dismisses this same field when the deletion finishes.
        this.owner.owner.progressDialog = ProgressDialog.show(this.owner.owner, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.deleting));
        new Thread(new DeleteSelectedRunnable(this)).start();
    }
}
