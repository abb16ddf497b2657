package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.settings.Settings;

class Step3CancelListener implements View.OnClickListener {

    final VodafoneStep3 step3;

    Step3CancelListener(VodafoneStep3 vodafoneStep3) {
        step3 = vodafoneStep3;
    }

    /**
     * Closes whichever activity Settings reports as current, not necessarily step3.
     */
    public void onClick(View v) {
        Settings.getCurrentActivity().finish();
    }
}
