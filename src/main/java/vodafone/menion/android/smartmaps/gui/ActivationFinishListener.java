/*
 * Dialog button handler that closes the activation screen, whichever button was pressed, because
 * the button index is ignored.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class ActivationFinishListener implements DialogInterface.OnClickListener {
    final ActivationScreen screen;

    ActivationFinishListener(ActivationScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.screen.finish();
    }
}
