/*
 * Provides static helpers for stored tracks: counting and listing the .trk files in the tracks
 * directory, and showing a menu of actions for one track. Both file scans can skip the file that
 * is being recorded. The list builder reads each file's info and sorts the tracks with
 * TrackComparator. The menu routes each choice to TrackMenuListener, which uses the same item
 * list.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.TrackListScreen;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class TrackUtils {

	private static String TAG = "TrackUtils";

	/**
	 * Errors are logged and the count so far is returned, which is 0 if the file listing itself
	 * failed.
	 */
	public static int getTrackCount(boolean excludeAddCmd) {
		int count = 0;
		try {
			File[] list = FileUtils.getFilesBySuffix(FileUtils.rootDirectory + "tracks/", "trk");
			// While a recording is active, the file whose absolute path equals the recorder's
			// track path is left out. With 5 files, one of them being recorded, the count is 4.
			if (excludeAddCmd) {
				for (int i = 0; i < list.length; i++) {

					// Exclude current recording from the list
					if (AppContext.getTrackRecorder().isRecording()
							&& AppContext.getTrackRecorder().getTrack().filePath.equals(list[i].getAbsolutePath()))
						continue;

					count++;
				}
			} else {
				// Without exclusion every .trk file counts, including the one being recorded.
				count = list.length;
			}
		} catch (Exception e) {
			Logger.error(TAG, "getTrackCount(" + excludeAddCmd + ")", e);
		}

		return count;
	}

	/**
	 * Files whose info cannot be read (a null result) are dropped. If an exception occurs, it is
	 * logged and the list built so far is returned, possibly unsorted.
	 */
	public static ArrayList getTrackList(boolean excludeAddCmd, int sort) {
		ArrayList list = new ArrayList();
		try {
			File[] files = FileUtils.getFilesBySuffix(FileUtils.rootDirectory + "tracks/", "trk");
			for (int i = 0; i < files.length; i++) {
				// Exclude Current Recording from list
				if (excludeAddCmd && AppContext.getTrackRecorder().isRecording()
						&& AppContext.getTrackRecorder().getTrack().filePath
								.equals(files[i].getAbsolutePath()))
					continue;

				GpsTrack track = GpsTrack.readTrackInfo(files[i]);
				if (track != null) {
					list.add(track);
				}
			}

			// Sort the tracks
			GpsTrack[] sorted = StreamUtils.toArray(list);
			// Sort mode 2 puts the newest tracks first; any other value sorts by name.
			Arrays.sort(sorted, new TrackComparator(sort));
			// The result is a new ArrayList filled in sorted order.
			list = new ArrayList();
			for (int i = 0; i < sorted.length; i++) {
				list.add(sorted[i]);
			}
		} catch (Exception e) {
			Logger.error(TAG, "getTrackList(" + excludeAddCmd + ")", e);
		}
		return list;
	}

	@SuppressWarnings("deprecation")
	public static void showTrackMenu(final GpsTrack track, final TrackListScreen activity, final int position) {

		// The order is info, profile, export, simulate (only when not offline), delete, map;
		// TrackMenuListener matches entries by title, not position.
		final ArrayList items = new ArrayList();
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.info), null, R.drawable.ic_info));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.profile), null, R.drawable.ic_profile));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.export), null, R.drawable.ic_trackexport));

		// In offline mode simulate is left out, so delete moves from index 4 to 3 and map from 5
		// to 4.
		if (! AppSettings.offlineMode) {
			items.add(new IconedListItem(ResourceStrings.getString2(R.string.simulate_on), null, R.drawable.ic_track));
		}

		items.add(new IconedListItem(ResourceStrings.getString2(R.string.delete), null, R.drawable.ic_delete));
		items.add(new IconedListItem(ResourceStrings.getString2(R.string.map), null, R.drawable.ic_map));

		// The adapter is created with the main map activity's context, while the dialog itself
		// uses the list activity.
		final IconedListAdapter adapter = new IconedListAdapter(AppContext.getMainSmartMaps(), items, null, true);
		adapter.setDescriptionOptions(0, true);
		adapter.setLines(1);

		// The cancel text sits on the positive button, whose listener only dismisses the dialog;
		// row taps go to TrackMenuListener, which gets this same items list.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton(ResourceStrings.getString2(R.string.cancel), new DismissClickListener()).setTitle(track.getName())
				.setAdapter(adapter, new TrackMenuListener(items, activity, track, position)).create();

		dialog.setOwnerActivity(activity);
		// A tap outside the dialog also cancels it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
