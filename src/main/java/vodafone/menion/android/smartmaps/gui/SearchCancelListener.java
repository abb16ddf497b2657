/*
 * Lets the user cancel an address search by dismissing the progress dialog and clearing the
 * activity's reference to it.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener {

    final AddressSearchClickListener search;

    SearchCancelListener(AddressSearchClickListener searchClickListener) {
        search = searchClickListener;
    }

    public void onCancel(DialogInterface dialog) {
        search.activity.progressDialog.dismiss();
        // The null reference tells AddressSearchTask not to send its result message.
        search.activity.progressDialog = null;
    }
}
