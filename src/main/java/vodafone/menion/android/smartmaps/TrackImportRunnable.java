/*
 * Imports a GPX file named by the Intent's data string. GeoDataLoader parses it, with
 * TrackImportListener collecting tracks into the activity's importedItems. Each collected GpsTrack
 * then gets a file path, point count and date, has its waypoints replayed as locations, and is
 * added to the map unless its key is already registered. Last, the success dialog is posted to the
 * UI thread.
 */
package vodafone.menion.android.smartmaps;

import android.content.Intent;
import android.location.Location;

import java.io.File;
import java.util.Date;

import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.MapScreenView;
import vodafone.menion.android.smartmaps.maps.mapItems.TrackMapItem;
import vodafone.menion.android.smartmaps.utils.AppContext;

@SuppressWarnings("unchecked")
class TrackImportRunnable implements Runnable {

	final MainSmartMaps activity;
	private final Intent data;

	TrackImportRunnable(MainSmartMaps activity, Intent data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		GeoDataLoader.parseGeoData(new File(data.getDataString()), new TrackImportListener(this));
		
		for (int i = 0; i < activity.importedItems.size(); i++) {
			// Uses the track's own name when non-empty, otherwise the file name: for
			// /sdcard/trips/walk.gpx the part before .gpx is /sdcard/trips/walk, whose last
			// segment gives walk.
			String fileName = (((GpsTrack) activity.importedItems.get(i)).getName() != null
					&& !((GpsTrack) activity.importedItems.get(i)).getName().equals("")) ? ((GpsTrack) activity.importedItems.get(i)).getName()
					: data.getDataString().split("\\.gpx")[0].split("/")[data.getDataString().split("\\.gpx")[0].split("/").length - 1];
			fileName = GeoDataLoader.trackFilePath(fileName);
			
			((GpsTrack) activity.importedItems.get(i)).filePath = fileName;
			((GpsTrack) activity.importedItems.get(i)).pointCount = ((GpsTrack) activity.importedItems.get(i)).getItems().size();
			
			// createNewTrack2 runs with the track's path before its waypoints are replayed through
			// addLocation below.
			GpsTrack.createNewTrack2(fileName);
			for (int j = 0; j < ((GpsTrack) activity.importedItems.get(i)).getItems().size(); j++) {
				((GpsTrack) activity.importedItems.get(i)).addLocation(((Waypoint) ((GpsTrack) activity.importedItems.get(i)).getItems().get(j)).getLocation(), true, true);
			}
			// The date is the time of the first point; a track with no points keeps its earlier
			// date.
			if (((GpsTrack) activity.importedItems.get(i)).getPoints().size() > 0) {
				((GpsTrack) activity.importedItems.get(i)).date = new Date(((Location) ((GpsTrack) activity.importedItems.get(i)).getPoints().get(0)).getTime());
			}
			
			// key is the file name without its path and four-character extension
			String key = ((GpsTrack) activity.importedItems.get(i)).filePath;
			String names[] = key.split("/");
			// Example: /x/tracks/walk.gpx splits to walk.gpx, dropping four characters gives walk,
			// and the second split finds no slash, so the key is TRACK_walk.
			names = names[names.length - 1].substring(0, names[names.length - 1].length() - 4).split("/");
			key = "TRACK_" + names[names.length - 1];
			
			// Keys already registered are skipped, so shownTrackPointCount only grows for newly added
			// tracks.
			if (!AppContext.getMapItemManager().hasItem(key)) {
				// add the track to the map item manager
				AppContext.getMapItemManager().addItem2(key, new TrackMapItem(((GpsTrack) activity.importedItems.get(i)), false), 2);
				MapScreenView.shownTrackPointCount += ((GpsTrack) activity.importedItems.get(i)).getPoints().size();
			}
		}
		// runOnUiThread shows the success dialog on the UI thread whatever thread run() is called
		// on.
		activity.runOnUiThread(new ImportSuccessDialog(this));
	}

}
