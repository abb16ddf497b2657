/*
 * Handles the HTTP reply of the activation update check. A missing or empty body reports a
 * download failure. Otherwise the lowercased body is split on spaces. If the first token is "ok",
 * the second and third tokens are read as the last and next update dates, the app is marked
 * activated and the main map activity starts. Any other first token marks it not activated and
 * opens a different screen. Both branches flag the check as done and reset the register button
 * background.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;

import java.util.ArrayList;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.gui.VodafoneScreen;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

class UpdateResponseHandler implements ResponseListener {
    UpdateResponseHandler() {
    }

    @Override
    public void onResponse(HttpRequest request) {
        if (request.getBody() == null || request.getBody().length == 0) {
            Main.onDownloadFailed();
            return;
        }
        try {
            String html = new String(request.getBody()).toLowerCase();
            ArrayList<String> tokenized = new ArrayList();
            StringTokenizer st = new StringTokenizer(html, " ");
            while (st.hasMoreTokens()) {
                tokenized.add(st.nextToken());
            }
            if (tokenized.get(0).equals("ok")) {
                // Each date token is split on "-" and read in year, month, day order. For example,
                // "ok 1-2-3 4-5-6" stores last update day 3, month 2, year 1, and next update day
                // 6, month 5, year 4.
                Settings.setString("KEY_S_LAST_UPDATE_DAY", tokenized.get(1).split("-")[2].toString());
                Settings.setString("KEY_S_LAST_UPDATE_MONTH", tokenized.get(1).split("-")[1].toString());
                Settings.setString("KEY_S_LAST_UPDATE_YEAR", tokenized.get(1).split("-")[0].toString());
                Settings.setString("KEY_S_NEXT_UPDATE_DAY", tokenized.get(2).split("-")[2].toString());
                Settings.setString("KEY_S_NEXT_UPDATE_MONTH", tokenized.get(2).split("-")[1].toString());
                Settings.setString("KEY_S_NEXT_UPDATE_YEAR", tokenized.get(2).split("-")[0].toString());
                // The current activity is finished first, and the map activity is then started
                // from it.
                Settings.getCurrentActivity().finish();
                AppContext.getSearchManager().setActivated(true);
                Settings.getCurrentActivity().startActivity(new Intent(Settings.getCurrentActivity(), MainSmartMaps.class));
                Main.setUpdateChecked(true);
                Main.registerButton.setBackgroundResource(R.drawable.selector);
                return;
            }
            AppContext.getSearchManager().setActivated(false);
            Settings.getCurrentActivity().startActivity(new Intent(Settings.getCurrentActivity(), VodafoneScreen.class));
            Main.setUpdateChecked(true);
            Main.registerButton.setBackgroundResource(R.drawable.selector);
        } catch (Exception e) {
            Logger.error("Main", "registerOnlineMaps() - problem during download");
        }
    }
}
