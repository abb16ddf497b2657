/*
 * Receives parse events for the planner file and keeps only tracks. Each parsed route replaces the
 * owner's track, so the last one wins. Points and the start and end events are ignored.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.geoData.GeoDataHandler;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Route;
import vodafone.menion.android.smartmaps.geoData.Waypoint;

class TrackLoadCallback  extends GeoDataHandler{

	final PlannerContent owner;
	
	TrackLoadCallback(PlannerContent plannerContent) {
		this.owner=plannerContent;
	}

	@Override
	public void onStart(String meta) {
		
		
	}
	
	@Override
	public void onEnd() {
		
		
	}
	
	@Override
	public void onPoint(Waypoint poi) {
		
	}

	@Override
	public void onTrack(Route track) {
		owner.track = new GpsTrack(track, false);
		
	}
}
