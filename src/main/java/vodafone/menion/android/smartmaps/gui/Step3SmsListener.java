/*
 * Opens SmsSender through the main app activity, using the clicked view's context, and finishes no
 * activity.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class Step3SmsListener implements View.OnClickListener {

    final VodafoneStep3 step3;

    Step3SmsListener(VodafoneStep3 vodafoneStep3) {
        step3 = vodafoneStep3;
    }

    public void onClick(View v) {
        Intent i = new Intent(v.getContext(), SmsSender.class);
        AppContext.getMainSmartMaps().startActivity(i);
    }
}
