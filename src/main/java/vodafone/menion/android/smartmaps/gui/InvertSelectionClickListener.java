/*
 * Flips the checked state of every row in the track list and reports each row to the screen. The
 * button states are refreshed once, after all rows have changed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class InvertSelectionClickListener implements View.OnClickListener {
    final TrackListScreen screen;

    InvertSelectionClickListener(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        for(int i = 0; i < this.screen.trackListView.getCount(); ++i) {
            this.screen.trackListView.setItemChecked(i, !this.screen.trackListView.isItemChecked(i));
            // Called after setItemChecked, so the screen sees the row's new state.
            this.screen.onTrackChecked(i);
        }

        this.screen.updateButtonStates();
    }
}
