/*
 * On confirmation shows a progress dialog, stores it on the browser so PoiDismissRunnable can
 * close it, and runs PoiDeleteRunnable on a new thread off the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class PoiDeleteConfirmListener implements DialogInterface.OnClickListener {
    final PoiDeleteClickListener parent;

    PoiDeleteConfirmListener(PoiDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.poiBrowser.progressDialog = ProgressDialog.show(this.parent.poiBrowser, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.deleting));
        new Thread(new PoiDeleteRunnable(this)).start();
    }
}
