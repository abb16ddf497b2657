/*
 * Dismisses the dialog and then ends the whole app process when a button in the SMS sender dialog
 * is pressed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class SmsSenderExitListener implements OnClickListener {
    final SmsSender sender;

    SmsSenderExitListener(final SmsSender sender){
        this.sender=sender;
    }

    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        // killProcess with the app's own pid ends every activity of the app, not just this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
