/*
 * Handles a tap in the per-track menu that TrackUtils.showTrackMenu builds. It finds the chosen
 * action by comparing the tapped item's title with localized strings. Info, export and simulate
 * reload the track file in the background and continue in their callbacks. Profile opens a new
 * screen, delete asks for confirmation first, and map recenters the map and closes the list.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.gui.TrackProfileScreen;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class TrackMenuListener implements DialogInterface.OnClickListener {
	private final TrackListScreen screen;
	private final GpsTrack track;
	private final ArrayList items;
	private final int position;

	/**
	 * The items list must be the same list the dialog's adapter shows, so that the click index
	 * points to the right entry.
	 */
	TrackMenuListener(final ArrayList items, final TrackListScreen activity, final GpsTrack track, final int position) {
		this.items = items;
		screen = activity;
		this.track = track;
		this.position = position;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int button) {

		// Matching by title rather than by index keeps each action correct when the simulate entry
		// is missing in offline mode, because that shifts later positions by one. A title that
		// matches no string does nothing.
		final String itemTitle = ((IconedListItem) items.get(button)).getTitle();
		// INFO is selected
		if (itemTitle.equals(ResourceStrings.getString2(R.string.info))) {
			// The list entry holds only header info, so the full file is loaded before the info
			// dialog is shown.
			GpsTrack.loadInBackground(screen, new File(track.filePath), new TrackInfoCallback(this, screen));

		} else if (itemTitle.equals(ResourceStrings.getString2(R.string.profile))) {
			// Only the file path is passed, in the "filePath" extra; the profile screen loads the
			// data itself.
			final Intent myIntent = new Intent(screen, TrackProfileScreen.class);
			myIntent.putExtra("filePath", track.filePath);
			screen.startActivity(myIntent);

		} else if (itemTitle.equals(ResourceStrings.getString2(R.string.export))) {
			// The dialog is indeterminate and cannot be cancelled. It stays up until
			// ExportCallback or ExportDoneTask dismisses it, and DismissProgressTask does not
			// touch it.
			final ProgressDialog pd = ProgressDialog.show(screen, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.exporting_data), true, false);
			// A separate thread starts the load, so the click handler returns at once.
			new Thread(new ExportTrackTask(this, screen, track, pd)).start();

		} else if (itemTitle.equals(ResourceStrings.getString2(R.string.simulate_on))) {
			GpsTrack.loadInBackground(screen, new File(track.filePath), new SimulateCallback(this, screen));

		} else if (itemTitle.equals(ResourceStrings.getString2(R.string.delete))) {
			GuiDialogs.showDeleteConfirm(screen, track.getName(), new TrackDeleteListener(this, track, screen));

		} else if (itemTitle.equals(ResourceStrings.getString2(R.string.map))) {
			// Centering is turned off before the map is moved to the track's last location.
			AppContext.getMapView().stopCentering();
			AppContext.getMapView().centerOn(track.getLastLocation());
			// The row is marked checked and the screen is told which position was chosen before
			// the list closes.
			screen.getListView().setItemChecked(position, true);
			screen.onTrackChecked(position);
			screen.finish();
		}
	}
}
