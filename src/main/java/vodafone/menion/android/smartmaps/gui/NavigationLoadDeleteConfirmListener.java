/*
 * Second step of deleting checked files: after confirmation it shows a progress dialog and starts
 * DeleteCheckedFilesRunnable on its own thread, which later dismisses that dialog via
 * DismissProgressRunnable2.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class NavigationLoadDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final Vector files;
    final NavigationLoadDeleteClickListener parent;

    NavigationLoadDeleteConfirmListener(NavigationLoadDeleteClickListener parent, Vector files) {
        this.parent = parent;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog must be in the screen field before the thread starts, since the dismiss step
        // reads it from there.
        this.parent.navigationLoadScreen.progressDialog = ProgressDialog.show(this.parent.navigationLoadScreen, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.deleting));
        new Thread(new DeleteCheckedFilesRunnable(this, this.files)).start();
    }
}
