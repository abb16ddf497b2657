/*
 * Enables the activation screen's email field while this checkbox is checked and disables it while
 * it is unchecked.
 */
package vodafone.menion.android.smartmaps.gui;

import android.widget.CompoundButton;

class ActivationCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ActivationScreen screen;

    ActivationCheckListener(ActivationScreen s) {
        screen = s;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        screen.emailField.setEnabled(isChecked);
    }
}
