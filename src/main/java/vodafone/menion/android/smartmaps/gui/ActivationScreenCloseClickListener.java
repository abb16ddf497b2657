/*
 * Closes the ActivationScreen it was built with by finishing that activity when the attached view
 * is clicked.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class ActivationScreenCloseClickListener implements View.OnClickListener {
    final ActivationScreen owner;

    ActivationScreenCloseClickListener(final ActivationScreen screen) {
        this.owner = screen;
    }

    @Override
    public void onClick(final View view) {
        this.owner.finish();
    }
}
