/*
 * Handles the HTTP reply to a phone number request. A missing or empty body counts as a download
 * failure. Otherwise the body is lowercased, split on spaces, and its first token becomes the
 * phone number, stored in Main and in settings. A first token of "error:" takes the error path,
 * and any other value goes on to the subscription check. Each early exit resets the register
 * button background.
 */
package vodafone.menion.android.smartmaps;

import java.util.ArrayList;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Logger;

class PhoneNumberResponseHandler implements ResponseListener {
    final Main mainActivity;

    PhoneNumberResponseHandler(Main activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onResponse(HttpRequest request) {
        if (request.getBody() == null || request.getBody().length == 0) {
            Main.onDownloadFailed();
            Main.registerButton.setBackgroundResource(R.drawable.selector);
            return;
        }
        try {
            String html = new String(request.getBody()).toLowerCase();
            ArrayList<String> tokenized = new ArrayList();
            StringTokenizer st = new StringTokenizer(html, " ");
            while (st.hasMoreTokens()) {
                tokenized.add(st.nextToken());
            }
            // If the body holds only spaces, the token list is empty and get(0) throws; the catch
            // below then only logs the error, and the button background is not reset.
            Main.phoneNumber = tokenized.get(0);
            // setString runs before the error check, so an "error:" token is stored as well; only
            // a real number reaches the second setString below.
            Settings.setString("KEY_B_PHONE_NUMBER", Main.phoneNumber);
            if (Main.phoneNumber.equalsIgnoreCase("error:")) {
                Main.onPhoneNumberError();
                Main.registerButton.setBackgroundResource(R.drawable.selector);
                return;
            }
            Main.checkSubscription();
            Settings.setString("KEY_B_PHONE_NUMBER", Main.phoneNumber);
        } catch (Exception e) {
            Logger.error("Main", "registerOnlineMaps() - problem during download");
        }
    }
}
