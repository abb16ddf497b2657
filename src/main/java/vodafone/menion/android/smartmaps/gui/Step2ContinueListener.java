/*
 * Gives backButton the selector_pushed background, finishes the activity that Settings reports as
 * current, and starts the screen class whose static screenIndex Step1ContinueListener sets.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class Step2ContinueListener implements View.OnClickListener {

    final VodafoneStep2 step2;

    Step2ContinueListener(VodafoneStep2 vodafoneStep2) {
        step2 = vodafoneStep2;
    }

    public void onClick(View v) {
        step2.backButton.setBackgroundResource(R.drawable.selector_pushed);
        Settings.getCurrentActivity().finish();
        Intent i = new Intent(step2, VodafoneScreen.class);
        Settings.getCurrentActivity().startActivity(i);
    }
}
