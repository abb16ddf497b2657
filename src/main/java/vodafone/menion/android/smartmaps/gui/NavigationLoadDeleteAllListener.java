/*
 * Confirm handler for deleting all entries: it shows a progress dialog and starts
 * DeleteAllRunnable on a new thread, so the work runs off the UI thread.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class NavigationLoadDeleteAllListener implements DialogInterface.OnClickListener {
    final NavigationLoadScreen navigationLoadScreen;

    NavigationLoadDeleteAllListener(NavigationLoadScreen navigationLoadScreen) {
        this.navigationLoadScreen = navigationLoadScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored on the screen before the thread starts, because DismissAfterDeleteRunnable later
        // dismisses it through this field.
        this.navigationLoadScreen.progressDialog = ProgressDialog.show(this.navigationLoadScreen, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.deleting));
        new Thread(new DeleteAllRunnable(this)).start();
    }
}
