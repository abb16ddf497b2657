/*
 * Creates a new, empty track under the name typed on the track list screen, then loads it.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;

class TrackListItemClickListener implements android.view.View.OnClickListener {

    final TrackListScreen trackListScreen;

    TrackListItemClickListener(final TrackListScreen trackListScreen){
        this.trackListScreen=trackListScreen;
    }

    public void onClick(View v) {
        // A null name stops here; other code in this project treats null from getRequiredText as a
        // missing required field.
        String name = GuiDialogs.getRequiredText(this.trackListScreen.trackNameField);
        if (name != null) {
            // A name that isNameAvailable rejects is silently ignored here.
            if (this.trackListScreen.isNameAvailable(name)){
                String newTrackFilepath = GeoDataLoader.trackFilePath(name);
                // The file is created at the path derived from the name before loadTrackFile reads
                // it.
                GpsTrack.createNewTrack2(newTrackFilepath);
                this.trackListScreen.loadTrackFile(newTrackFilepath);
            }
        }
    }
}
