/*
 * Makes the track list sort by name, mirroring the date listener. It stores the choice, refills
 * the list and swaps which sort button can be pressed.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.Button;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class SortTracksByNameClickListener implements View.OnClickListener {
    final TrackListScreen screen;

    SortTracksByNameClickListener(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // 0 is the name order; 2 is the date order.
        this.screen.sortType = 0;
        Settings.setInt("KEY_S_TRACK_SORT_TYPE", this.screen.sortType);
        this.screen.fillListView4();
        ((Button)view).setEnabled(false);
        ((Button)this.screen.findViewById(R.id.btn_sort_by_date)).setEnabled(true);
    }
}
