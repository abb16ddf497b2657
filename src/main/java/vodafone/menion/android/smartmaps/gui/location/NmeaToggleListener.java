/*
 * Reacts to the NMEA switch. Switching it off resets GPS and clears the satellites from whichever
 * view is active: the 2D view is invalidated, the 3D globe re-rendered. Switching it on searches
 * the cache folder for .nmea files. With no files, real GPS starts; otherwise the user is asked
 * whether to use one. In every case the satellite display is reset and the settings are saved.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.widget.CompoundButton;

import java.io.File;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

class NmeaToggleListener implements CompoundButton.OnCheckedChangeListener {

	final SatelliteScreen screen;

	NmeaToggleListener(SatelliteScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			AppContext.getLocationState().resetGps();
			if (!screen.use3dMode) {
				screen.satelliteView.setSatellites(null);
				screen.satelliteView.invalidate();
			} else {
				screen.globeView.setSatellites(null);
				screen.globeView.requestRender();
			}

		} else {
			// looking for NMEA file
			final Vector<File> nmeaFiles = FileUtils.listFilesFiltered(FileUtils.rootDirectory + "cache/", new NmeaFileFilter(this));
			// An empty cache folder skips the question dialog entirely.
			if (nmeaFiles.size() == 0) {
				AppContext.getLocationState().startGps();
			} else {
				// ask whether to use one of the found files
				GuiDialogs.showQuestion(screen, R.string.qei_do_you_want_to_use_founded_nmea_file,
						new NmeaFileChooserListener(this, nmeaFiles),
						new NmeaCancelClickListener(this));
			}
		}
		// This runs before any dialog is answered, so the display is cleared even while the choice
		// is pending.
		screen.onSatellitesChanged(0, null);
		Settings.save();
	}

}
