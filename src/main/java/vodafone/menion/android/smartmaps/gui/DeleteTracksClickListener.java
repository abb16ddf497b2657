/*
 * Delete button handler. It only opens the confirmation dialog, and the DeleteConfirmListener it
 * passes reaches the same track list screen through this listener's screen field.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class DeleteTracksClickListener implements View.OnClickListener {
    final TrackListScreen screen;

    DeleteTracksClickListener(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        GuiDialogs.showDeleteConfirm(this.screen, null, new DeleteConfirmListener(this));
    }
}
