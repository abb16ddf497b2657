/*
 * Handles the Yes answer to the missing voice files question by firing the action that
 * ActionsManager has registered under the number 20090.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.content.DialogInterface;

import vodafone.menion.android.smartmaps.gui.extensions.ActionsManager;

class DownloadSoundsListener implements android.content.DialogInterface.OnClickListener {
    final PoiMenuClickListener parentListener;
    DownloadSoundsListener(PoiMenuClickListener listener) {
        this.parentListener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionsManager.getAction(20090).performClick();
    }
}
