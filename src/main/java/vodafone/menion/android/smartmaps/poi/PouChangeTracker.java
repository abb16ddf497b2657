package vodafone.menion.android.smartmaps.poi;

import java.util.ArrayList;

/**
 * Follows one change of a .pou file: it notes the guided waypoint of the file before the change
 * and the ids of the changed waypoints, then reloads the file into PoiManager and moves guiding to
 * the reloaded object of a guided waypoint that was not changed.
 */
class PouChangeTracker {

	private final String filePath;
	private final long navigatedId;
	private final ArrayList<Long> changedIds = new ArrayList<Long>();

	PouChangeTracker(String filePath) {
		this.filePath = filePath;
		this.navigatedId = PouFileWriter.getNavigatedWaypointId(filePath);
	}

	String getFilePath() {
		return filePath;
	}

	void addWaypointId(long id) {
		changedIds.add(id);
	}

	void setChanged(boolean changed) {
		if (changed)
			finish(false);
	}

	/**
	 * An emptied file is deleted when deleteIfEmpty is set.
	 */
	void finish(boolean deleteIfEmpty) {
		PouFileWriter.reloadPouFile2(filePath, new ArrayList<Long>(), deleteIfEmpty);
		if (!changedIds.contains(navigatedId))
			PouFileWriter.unlinkWaypoint(filePath, navigatedId);
	}
}
