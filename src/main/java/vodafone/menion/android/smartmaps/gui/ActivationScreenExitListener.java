/*
 * Closes the activation screen when a button in its dialog is pressed, whichever button it was.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ActivationScreenExitListener implements OnClickListener {
    final ActivationScreen activationScreen;

    ActivationScreenExitListener(final ActivationScreen activation) {
        this.activationScreen=activation;
    }

    /**
     * The which argument is ignored, so every button has the same effect.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        this.activationScreen.finish();
    }
}
