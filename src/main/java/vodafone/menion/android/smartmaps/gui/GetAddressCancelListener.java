/*
 * Closes GetAddress with RESULT_CANCELED and no data intent, so the caller receives a cancellation
 * rather than an address.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.view.View;

class GetAddressCancelListener implements View.OnClickListener {

    final GetAddress activity;

    GetAddressCancelListener(GetAddress getAddress) {
        activity = getAddress;
    }

    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
