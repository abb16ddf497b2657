/*
 * Handles the "yes" answer to using a found NMEA file. With exactly one file, the simulation
 * starts at once. Otherwise a list dialog lets the user pick a file, and NmeaFileItemClickListener
 * starts the simulation for the chosen one.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;

class NmeaFileChooserListener implements DialogInterface.OnClickListener {

	final NmeaToggleListener toggle;
	private final Vector<File> nmeaFiles;

	NmeaFileChooserListener(final NmeaToggleListener toggle, final Vector<File> nmeaFiles) {
		this.toggle = toggle;
		this.nmeaFiles = nmeaFiles;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (nmeaFiles.size() == 1) {
			AppContext.getLocationState().startSimulation(nmeaFiles.get(0));
		} else {
			// Items are added in the same order as the file vector, so a list position is also the
			// index into nmeaFiles.
			final ArrayList<IconedListItem> items = new ArrayList<IconedListItem>();
			for (int i = 0; i < nmeaFiles.size(); i++) {
				items.add(new IconedListItem(nmeaFiles.get(i).getName()));
			}

			// create instance of adapter
			final IconedListAdapter adapter = new IconedListAdapter(toggle.screen, items, null, true);

			// Create new dialog
			final AlertDialog dialog2 = new AlertDialog.Builder(toggle.screen)
					.setCustomTitle(GuiDialogs.createTitleViewWithIcon(toggle.screen, -1, toggle.screen.getString(R.string.choose), false))
					.setAdapter(adapter, new NmeaFileItemClickListener(this, nmeaFiles))
					.setNeutralButton(R.string.close, new DismissClickListener(this)).create();
			// Back, an outside tap or the close button all dismiss the list without starting
			// anything.
			dialog2.setCancelable(true);
			dialog2.setCanceledOnTouchOutside(true);
			dialog2.setOwnerActivity(toggle.screen);
			dialog2.show();

		}
	}

}
