/*
 * Gives nextButton the selector_pushed background, then finishes the activity that Settings
 * reports as current.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class Step2SmsListener implements View.OnClickListener {

    final VodafoneStep2 step2;

    Step2SmsListener(VodafoneStep2 vodafoneStep2) {
        step2 = vodafoneStep2;
    }

    public void onClick(View v) {
        step2.nextButton.setBackgroundResource(R.drawable.selector_pushed);
        Settings.getCurrentActivity().finish();
        // SmsSender is started from that same activity.
        Intent i = new Intent(step2, SmsSender.class);
        Settings.getCurrentActivity().startActivity(i);
    }
}
