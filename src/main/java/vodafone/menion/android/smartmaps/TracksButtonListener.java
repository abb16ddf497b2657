/*
 * Handles the tracks button of BottomPanel by launching TrackListScreen from the main activity
 * with a boolean extra "show" set to true. Nothing is cached between clicks: the track count is
 * asked for again on each click. Tracks added or removed in the meantime therefore decide which
 * path the next click takes. The toast text comes from ResourceStrings rather than straight from
 * the activity's resources.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.geoData.TrackUtils;
import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class TracksButtonListener implements View.OnClickListener {
    final BottomPanel screen;


    TracksButtonListener(BottomPanel panel) {
        super();
        screen = panel;
    }

    public void onClick(View v) {
        // The track list only opens when getTrackCount(true) reports at least one track;
        // otherwise a short toast says none are available.
        if(TrackUtils.getTrackCount(true) > 0) {
            Intent intent = new Intent(AppContext.getMainSmartMaps(), TrackListScreen.class);
            intent.putExtra("show", true);
            AppContext.getMainSmartMaps().startActivity(intent);
        }
        else {
            Toast.makeText(
                    AppContext.getMainSmartMaps(),
                    ResourceStrings.getString2(R.string.no_tracks_available),
                    Toast.LENGTH_SHORT
            ).show();
        }

    }
}
