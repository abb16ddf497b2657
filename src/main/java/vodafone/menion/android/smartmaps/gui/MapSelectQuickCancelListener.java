/*
 * Closes the quick map selection activity when its dialog is cancelled, just as
 * MapSelectQuickOkListener does for the button press.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class MapSelectQuickCancelListener implements DialogInterface.OnCancelListener {
    final MapSelectQuick mapSelectQuick;

    MapSelectQuickCancelListener(MapSelectQuick mapSelectQuick) {
        this.mapSelectQuick = mapSelectQuick;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.mapSelectQuick.finish();
    }
}
