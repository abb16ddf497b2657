/*
 * Dialog button handler that sets the activity's navigation item to 1 on every click, whichever
 * button was pressed.
 */
package vodafone.menion.android.smartmaps;

import android.content.DialogInterface;

class MainDialogClickListener implements DialogInterface.OnClickListener {
    final MainSmartMaps activity;

    MainDialogClickListener(MainSmartMaps activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setNavigationItem(1);
    }
}
