/*
 * Handles a tap on a track row according to the screen's selectionMode flag. With the flag set, it
 * toggles the row's checked state and opens the menu for that row's track. Otherwise it sets the
 * row's check icon from the list's current checked state and reports the row to the screen. Both
 * paths end by refreshing the button states.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.TrackUtils;

class TrackItemClickListener implements AdapterView.OnItemClickListener {
    final TrackListScreen screen;

    TrackItemClickListener(TrackListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(this.screen.selectionMode) {
            boolean checked = this.screen.trackListView.isItemChecked(position);
            this.screen.trackListView.setItemChecked(position, !checked);
            // position indexes screen.tracks as well as the list view, so the two must share one
            // order.
            TrackUtils.showTrackMenu((GpsTrack)this.screen.tracks.get(position), this.screen, position);
        } else {
            ((ImageView)view.findViewById(R.id.layoutIconedListAdapterImageView02)).setImageDrawable(this.screen.getCheckIcon(this.screen.trackListView.isItemChecked(position)));
            this.screen.onTrackChecked(position);
        }

        this.screen.updateButtonStates();
    }
}
