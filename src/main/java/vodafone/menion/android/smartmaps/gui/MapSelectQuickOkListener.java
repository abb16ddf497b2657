/*
 * Closes the quick map selection activity when the dialog's button is pressed; picking a map is
 * handled by MapSelectQuickItemClickListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.DialogInterface;

class MapSelectQuickOkListener implements DialogInterface.OnClickListener {
    final MapSelectQuick mapSelectQuick;

    MapSelectQuickOkListener(MapSelectQuick mapSelectQuick) {
        this.mapSelectQuick = mapSelectQuick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.mapSelectQuick.finish();
    }
}
