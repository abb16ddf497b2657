/*
 * Handles the HTTP response sent for the SMS sender screen.
 */
package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class SmsSenderResponseListener implements ResponseListener {

    final SmsSender sender;

    SmsSenderResponseListener(final SmsSender sender){
        this.sender=sender;
    }

    @Override
    public void onResponse(final HttpRequest request) {
        // A null or zero-length body shows the verification info dialog on the current activity; a
        // non-empty body triggers no further action.
        if (request.getBody() != null && request.getBody().length != 0) {
            new String(request.getBody()).toLowerCase();
        } else {
            NotificationHelper.showVerificationInfoDialog(Settings.getCurrentActivity());
        }
    }
}
