/*
 * Starts the delete flow in PoiCategoryBrowser: a click opens the delete confirmation dialog, and
 * confirming that dialog hands over to DeleteConfirmDialogListener, which does the work.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class DeleteConfirmClickListener implements View.OnClickListener {
    final PoiCategoryBrowser owner;

    DeleteConfirmClickListener(final PoiCategoryBrowser browser) {
        this.owner = browser;
    }

    @Override
    public void onClick(final View view) {
        GuiDialogs.showDeleteConfirm(this.owner, null, new DeleteConfirmDialogListener(this));
    }
}
