/*
 * Button listener that dismisses its dialog first and then runs the wrapped ExpandableAction, so
 * the action starts only once dismiss has returned.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class DismissAndRunListener implements DialogInterface.OnClickListener {

   private final ExpandableAction callback;

    DismissAndRunListener(ExpandableAction action) {
        callback = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        callback.execute();
    }
}
