/*
 * A click listener that does nothing, passed as the No answer of the missing voice files question,
 * so that choice only closes the dialog.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.content.DialogInterface;

class EmptyClickListener implements android.content.DialogInterface.OnClickListener {
    final PoiMenuClickListener parentListener;
    EmptyClickListener(PoiMenuClickListener listener) {
        this.parentListener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
