/*
 * Dialog button listener that runs the wrapped ExpandableAction on any click, whichever button was
 * pressed and whatever the dialog.
 */
package vodafone.menion.android.smartmaps.utils;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;

class CallbackClickListener2 implements DialogInterface.OnClickListener {

    private final ExpandableAction callback;

    CallbackClickListener2(ExpandableAction action) {
        callback = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.execute();
    }
}
