package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Intent;
import android.view.View;

import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.gui.TrackRecordScreen;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * Menu No. 20080
 */
class TrackClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // isRecording() picks the target screen: recording when true, track list when false. intent is
        // always set before startActivity.
        if (AppContext.getTrackRecorder().isRecording()) {
            intent = new Intent(Settings.getCurrentActivity(), TrackRecordScreen.class);
        } else {
            intent = new Intent(Settings.getCurrentActivity(), TrackListScreen.class);
        }
        Settings.getCurrentActivity().startActivity(intent);
    }

}
