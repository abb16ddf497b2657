/*
 * Moves on to the step-two activity. It gives the continue button the selector_pushed background
 * and finishes the activity that Settings reports as current. It then starts the next activity
 * from that activity and sets the static screenIndex to 9001155.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class Step1ContinueListener implements View.OnClickListener {

    final VodafoneItem step1;

    Step1ContinueListener(VodafoneItem vodafoneItem) {
        step1 = vodafoneItem;
    }

    public void onClick(View v) {
        step1.continueButton.setBackgroundResource(R.drawable.selector_pushed);
        Settings.getCurrentActivity().finish();
        Intent i = new Intent(v.getContext(), VodafoneStep2.class);
        Settings.getCurrentActivity().startActivity(i);
        VodafoneScreen.screenIndex = 9001155;
    }
}
