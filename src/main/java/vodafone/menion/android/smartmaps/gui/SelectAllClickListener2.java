/*
 * Checks every row in the track list and notifies the screen for each row. The button states are
 * updated once at the end. Rows that were already checked are reported again too.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class SelectAllClickListener2 implements View.OnClickListener {
    final TrackListScreen screen;

    SelectAllClickListener2(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        for(int i = 0; i < this.screen.trackListView.getCount(); ++i) {
            this.screen.trackListView.setItemChecked(i, true);
            this.screen.onTrackChecked(i);
        }

        this.screen.updateButtonStates();
    }
}
