/*
 * Handles action 10010. When the icons file at SavePlace.getIconsPath() exists, it creates a
 * GeocachingService and stores it in the shared static MainSmartMaps.gcDataImporter.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.dialogs.GeocachingService;
import vodafone.menion.android.smartmaps.gui.SavePlace;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.FileUtils;

/**
 * Menu No. 10010
 */
class GeocachingClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (FileUtils.fileExists(SavePlace.getIconsPath())) {
            MainSmartMaps.gcDataImporter = new GeocachingService(0, null);
        } else {
            // Without the icons file, an info dialog is shown; its button, through
            // GeocachingDialogListener, performs action 20090.
            GuiDialogs.showInfo(Settings.getCurrentActivity(), R.string.no_icons_file, new GeocachingDialogListener(this));
        }
    }
}
