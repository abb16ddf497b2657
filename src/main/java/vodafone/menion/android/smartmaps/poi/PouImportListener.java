/*
 * Receives parse events for the main data file of an import. Points are buffered and written to
 * the prepared POU files in batches of 25, and onEnd writes whatever is left. Each track is
 * written to its own new track file. The static counters in PouImporter and the progress text are
 * updated as data arrives, and onStart must run before any point because it creates the buffer.
 */
package vodafone.menion.android.smartmaps.poi;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GeoDataHandler;
import vodafone.menion.android.smartmaps.geoData.GeoDataLoader;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Route;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

class PouImportListener extends GeoDataHandler {

	private ArrayList pendingWaypoints;
	
	/**
	 * Points are counted when the batch is handed to addWaypointsToFiles, which routes them to
	 * files. The buffer is then emptied for the next batch.
	 */
	private void flushWaypoints() {
		PouImporter.importedPointCount += pendingWaypoints.size();
		PouImporter.addWaypointsToFiles(pendingWaypoints);
		pendingWaypoints.clear();
		updateProgress();
	}
	
	private void updateProgress() {
        String text = "";
        if(PouImporter.importedPointCount > 0) text += ResourceStrings.getStringOrDefault(R.string.imported_x_points, String.valueOf(PouImporter.importedPointCount)) + "\n";
        if(PouImporter.importedTrackCount > 0) text += ResourceStrings.getStringOrDefault(R.string.imported_x_tracks, String.valueOf(PouImporter.importedTrackCount)) + "\n";
        if(PouImporter.importedPointCount == 0 && PouImporter.importedTrackCount == 0) text += ResourceStrings.getString2(R.string.importing);
        AppContext.getMainSmartMaps().setProgressText(text);
	}
	
	@Override
	public void onStart(String fileExtension) {
		pendingWaypoints = new ArrayList();
	}

	@Override
	public void onPoint(Waypoint point) {
		// When a geocache waypoint file was parsed, each geocache point gets every collected
		// waypoint whose name matches its cache code, ignoring case. The first two characters of
		// the name are replaced by "gc", so the name "P1ABCD" becomes "gcABCD" and matches the
		// code "GCABCD".
		if(PouImporter.importedWaypoints != null) {
			if (point.isGeocache()) {
				for (int i = 0, size = PouImporter.importedWaypoints.size(); i < size; ++i) {
					vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint wpt = (vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint) PouImporter.importedWaypoints.get(i);
					if (("gc" + wpt.name.substring(2))
							.equalsIgnoreCase(point.geocache.getCode())) {
						point.geocache.addWaypoint(wpt);
					}
				}
			}
		}
		
		pendingWaypoints.add(point);
		if(pendingWaypoints.size() >= 25) {
			flushWaypoints();
		}
	}

	@Override
	public void onTrack(Route route) {
		PouImporter.importedTrackCount++;
		GpsTrack gpsTrack = new GpsTrack(route, false);
		String trackFileName = gpsTrack.getName();
		// A track without a name gets "_track" plus the running count; for example, the second
		// track becomes "_track2".
		if(trackFileName == null) trackFileName = "_track" + PouImporter.importedTrackCount; 
		String outPath = GeoDataLoader.trackFilePath(trackFileName);
		// An empty track file is created at the path, read back, and then filled point by point
		// from the route's items.
		GpsTrack.createNewTrack2(outPath);
		GpsTrack trackFile = GpsTrack.readTrackInfo(new File(outPath));
		Vector trackPoints = gpsTrack.getItems();
		Logger.info("FilePouImport", " - import track, size:" + trackPoints.size());
		for(int i=0;i<trackPoints.size();i++) {
			Waypoint point = (Waypoint) trackPoints.get(i);
			trackFile.addLocation(point.getLocation(), true, true);
		}
		
		updateProgress();
	}

	@Override
	public void onEnd() {
		flushWaypoints();
	}
	
}
