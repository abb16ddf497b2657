/*
 * Starts an address search on click: it shows a cancellable progress dialog and runs
 * AddressSearchTask on a new thread stored in activity.searchThread.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class AddressSearchClickListener implements View.OnClickListener {

    final GetAddress activity;

    AddressSearchClickListener(GetAddress getAddress) {
        activity = getAddress;
    }

    public void onClick(View v) {
        String query = GuiDialogs.getRequiredText(activity.addressInput);
        // A null from getRequiredText means no search is started and no dialog appears.
        if (query != null) {
            // The progress dialog must exist before the thread starts, because the task tests it
            // and dismisses it.
            activity.progressDialog = ProgressDialog.show(activity, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.searching));
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.setOnCancelListener(new SearchCancelListener(this));
            activity.searchThread = new Thread(new AddressSearchTask(this, query));
            activity.searchThread.start();
        }
    }
}
