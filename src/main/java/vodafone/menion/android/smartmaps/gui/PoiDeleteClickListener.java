/*
 * Delete button handler for the POI browser: asks for confirmation with no name shown and passes
 * control to PoiDeleteConfirmListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class PoiDeleteClickListener implements View.OnClickListener {
    final PoiBrowser poiBrowser;

    PoiDeleteClickListener(PoiBrowser poiBrowser) {
        this.poiBrowser = poiBrowser;
    }

    @Override
    public void onClick(View v) {
        GuiDialogs.showDeleteConfirm(this.poiBrowser, null, new PoiDeleteConfirmListener(this));
    }
}
